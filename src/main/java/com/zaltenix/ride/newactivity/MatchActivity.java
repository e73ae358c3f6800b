/*
 * Shows the trips matched to a just-published order. The oid extra is POSTed with uid and session,
 * and the reply is parsed once into a Gson tree and read as MatchPassengerListBean. Depending on
 * the iscar value of the first match, the list is shown either with CarOwnerAdapter over the same
 * data read as MyOrder objects, or with MatchPassengerAdapter. With either adapter, tapping a row
 * opens MapActivity2 for that match's oid, and a non-Success or empty reply shows the no-data
 * text.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.CarOwnerAdapter;
import com.zaltenix.ride.adpter.MatchPassengerAdapter;
import com.zaltenix.ride.bean.MatchPassengerListBean;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布成功后匹配的顺路行程
 */
public class MatchActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_match)
    RecyclerView rvMatch;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        ButterKnife.bind(this);
        tvTitle.setText("匹配行程");
        oid = getIntent().getStringExtra("oid");
        // A layout manager must be set before the adapter arrives, or the RecyclerView lays out
        // nothing.
        rvMatch.setLayoutManager(new LinearLayoutManager(this));
        getMatchList();
    }

    private void getMatchList() {
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Order&a=getMatchList";
        Tools.ShowProgressDialog("匹配中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.i("MatchActivity", "获取的匹配行程：" + s);
                // Parsed once into a tree so that the data array can be read a second time as a
                // different type below without parsing the string again.
                JsonObject root = new JsonParser().parse(s).getAsJsonObject();
                MatchPassengerListBean bean = new Gson().fromJson(root, MatchPassengerListBean.class);
                // Null data, an empty list and any non-Success flag all fall to the no-data
                // branch.
                if (bean.getFlag().equals("Success") && bean.getData() != null && bean.getData().size() > 0) {
                    final List<MatchPassengerListBean.DataBean> list = bean.getData();
                    // Only the first match's iscar decides the layout for the whole list, so a
                    // mixed list is shown entirely with one adapter.
                    if (list.get(0).getIscar().equals("1")) {
                        //乘客的匹配是车主行程，按首页的车主列表显示
                        List<MyOrder> trips = new Gson().fromJson(root.get("data"),
                                new TypeToken<List<MyOrder>>() {}.getType());
                        // trips is read from the same JSON array as list, so positions line up and
                        // a click on row n can take its oid from list.get(n).
                        CarOwnerAdapter carAdapter = new CarOwnerAdapter(MatchActivity.this, trips);
                        carAdapter.setOnItemClickListener(new CarOwnerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                showTrip(list.get(position).getOid());
                            }
                        });
                        rvMatch.setAdapter(carAdapter);
                        tvNoData.setVisibility(View.GONE);
                        // Returning here skips the passenger adapter setup below.
                        return;
                    }
                    // passenger_2 is the row layout passed to the BaseQuickAdapter-based adapter.
                    MatchPassengerAdapter adapter = new MatchPassengerAdapter(R.layout.passenger_2, list);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            showTrip(list.get(position).getOid());
                        }
                    });
                    rvMatch.setAdapter(adapter);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    // Reached only for a parsed reply; a network error just closes the dialog and
                    // leaves tvNoData as laid out.
                    tvNoData.setVisibility(View.VISIBLE);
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
                map.put("oid", oid);
                map.put("uid", uid);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    /**
     * Opens the trip detail screen, which fetches the order again by this oid.
     */
    private void showTrip(String oid) {
        startActivity(new Intent(this, MapActivity2.class).putExtra("oid", oid));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
