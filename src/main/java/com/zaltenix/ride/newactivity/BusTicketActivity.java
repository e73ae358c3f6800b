/*
 * Shows the user's electronic tickets as a plain text list. onCreate loads them once by POSTing
 * the stored uid and session. On a Success reply, each entry of the data array becomes one
 * two-line string fed to an ArrayAdapter using the platform's simple list item layout. Any failure
 * leaves the list empty, with the progress dialog dismissed.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子票
 */
public class BusTicketActivity extends BaseActivity {
    private static final String TAG = "BusTicketActivity";
    @BindView(R.id.lv_tickets)
    ListView lvTickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_ticket);
        ButterKnife.bind(this);
        getMyTickets();
    }

    private void getMyTickets() {
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=getMyTickets";
        final String session = SPUtils.getInstance(this).takeSession_id();
        final String uid = SPUtils.getInstance(this).takeUid();
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The dialog is dismissed first so that a parse failure below cannot leave it on
                // screen.
                Tools.DissmisProgressDialog();
                Log.e(TAG, "getMyTickets: " + s);
                try {
                    JSONObject root = new JSONObject(s);
                    if (root.getString("flag").equals("Success")) {
                        JSONArray data = root.getJSONArray("data");
                        List<String> rows = new ArrayList<>();
                        // Every field is read with getString, so one ticket missing any of its six
                        // keys throws and aborts the whole list, not just its own row.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // Builds time and car number, a newline, then from → to and price;
                            // start_time 08:30, car_num B12, from_addr East, to_addr West and
                            // price 15 give "08:30  B12" over "East → West  ￥15".
                            rows.add(o.getString("start_time") + "  " + o.getString("car_num") + "\n"
                                    + o.getString("from_addr") + " → " + o.getString("to_addr") + "  ￥" + o.getString("price"));
                        }
                        // The adapter is set only after every row has parsed, so the list is
                        // either complete or unchanged.
                        lvTickets.setAdapter(new ArrayAdapter<>(BusTicketActivity.this, android.R.layout.simple_list_item_1, rows));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the user sees an empty list with no
                    // message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Tools.DissmisProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
