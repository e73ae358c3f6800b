/*
 * Lists the lines open for application, fetched with a POST that carries the stored uid and
 * session and shown through LinesAdapter. The fetch runs in every onResume rather than once in
 * onCreate, so returning from another screen reloads the list and its counts. A progress dialog
 * opens before each request and is dismissed in both the success and error callbacks.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.LinesAdapter;
import com.zaltenix.ride.bean.LinesBean;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请线路
 */
public class ApplyLineActivity extends BaseActivity {
    private static final String TAG = "ApplyLineActivity";
    @BindView(R.id.lv_lines)
    ListView lvLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_line);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //支持后重新进入可看到新的支持人数
        getLines();
    }

    private void getLines() {
        String url = "http://203.0.113.10/test/index.php?c=Appxb&a=getLines";
        // Session and uid are read fresh on each call and captured as finals, so getParams, which
        // Volley runs later, sends the values current when the request was made.
        final String session = SPUtils.getInstance(this).takeSession_id();
        final String uid = SPUtils.getInstance(this).takeUid();
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.e(TAG, "getLines: " + s);
                LinesBean bean = new Gson().fromJson(s, LinesBean.class);
                // Only a Success flag replaces the adapter; any other flag leaves the previous
                // adapter in place, or an empty list on first load.
                if (bean.getFlag().equals("Success")) {
                    lvLines.setAdapter(new LinesAdapter(ApplyLineActivity.this, bean.getData()));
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
