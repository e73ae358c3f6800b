/*
 * Shows the user's red packets in three tabs (unused, used and expired), which map to server
 * status 1, 2 and 3. onCreate adds the tabs and loads status 1, and selecting a tab calls
 * getRedbag with its position plus one. Each load cancels any pending request tagged redbag before
 * queuing a new one, so after a quick tab switch an older reply cannot overwrite the list. The
 * reply's data array is parsed into Redbag objects and shown through RedbagAdapter, with a no-data
 * label when the list is empty.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.RedbagAdapter;
import com.zaltenix.ride.bean.Redbag;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包：未使用 1 / 已使用 2 / 已过期 3
 */
public class WalletActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_redbag)
    TabLayout tabRedbag;
    @BindView(R.id.lv_redbag)
    ListView lvRedbag;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        tvTitle.setText("我的红包");
        tabRedbag.addTab(tabRedbag.newTab().setText("未使用"));
        tabRedbag.addTab(tabRedbag.newTab().setText("已使用"));
        tabRedbag.addTab(tabRedbag.newTab().setText("已过期"));
        tabRedbag.addOnTabSelectedListener(this);
        // The listener is added after the tabs, so selecting the first tab automatically reports
        // to no listener. That is why status 1 is loaded by hand here.
        getRedbag(1);
    }

    /**
     * status is final because the response listener and getParams read it after this method
     * returns. It is also passed to RedbagAdapter.
     */
    private void getRedbag(final int status) {
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.10/test/index.php?c=Member&a=getRedbag";
        // Cancelled Volley requests deliver no response, so only the reply for the latest tab
        // reaches the list.
        RideApplication.queue.cancelAll("redbag");
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.i("WalletActivity", "获取的红包：" + s);
                // The list starts empty, so a non-Success flag or a parse failure still shows an
                // empty list with the no-data label.
                List<Redbag> list = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(s);
                    if (root.getString("flag").equals("Success")) {
                        // Only the data array goes to Gson. TypeToken carries the generic
                        // List<Redbag> type, which a plain class literal cannot express.
                        list = new Gson().fromJson(root.getJSONArray("data").toString(),
                                new TypeToken<List<Redbag>>() {}.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lvRedbag.setAdapter(new RedbagAdapter(WalletActivity.this, list, status));
                // For example, three packets give a list of size 3 and hide the label, while zero
                // packets show it.
                tvNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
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
                map.put("status", String.valueOf(status));
                return map;
            }
        };
        // This tag must match the one cancelled at the start of getRedbag.
        request.setTag("redbag");
        RideApplication.queue.add(request);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0, 1 and 2 become status 1, 2 and 3.
        getRedbag(tab.getPosition() + 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the current tab does not reload the list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
