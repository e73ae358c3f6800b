/*
 * Lists the user's trips. Whenever the fragment resumes, or becomes the visible page while already
 * resumed, it posts the stored uid and session and rebuilds the list from the reply. The data
 * array of a Success reply becomes MyOrder objects shown through a new JourneyAdapter, and an
 * empty-state text appears when nothing was loaded. Tapping a trip opens EvaluateActivity with the
 * whole order when its state is "4", and MapActivity2 with its oid otherwise.
 */
package com.zaltenix.ride.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.JourneyAdapter;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.newactivity.EvaluateActivity;
import com.zaltenix.ride.newactivity.MapActivity2;
import com.zaltenix.ride.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程
 */
public class MyTripFragment extends Fragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_trip)
    ListView lvTrip;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Shared by the response handler, which replaces it, and the click handler, which indexes into
     * it, so it must be the same list the adapter was given.
     */
    List<MyOrder> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trip, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText("我的行程");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMyOrder();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a ViewPager a page can be resumed while off screen, so this reloads when the page is
        // swiped into view. The isResumed check keeps it from running before onCreateView has
        // bound the views.
        if (isVisibleToUser && isResumed()) {
            getMyOrder();
        }
    }

    private void getMyOrder() {
        final String uid = SPUtils.getInstance(getActivity()).takeUid();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Order&a=getMyOrder";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("MyTripFragment", "获取的我的行程：" + s);
                // Drops the reply if the fragment has lost its activity while the request was in
                // flight, since the adapter needs an activity context.
                if (getActivity() == null) {
                    return;
                }
                // Reset first, so a non-Success flag or a JSONException ends with an empty list
                // rather than the old trips. For example, a flag of "Fail" leaves size 0, and the
                // no-data text becomes visible.
                list = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(s);
                    if (root.getString("flag").equals("Success")) {
                        // The array is turned back into a string and given to Gson with a
                        // TypeToken, because the generic List<MyOrder> type cannot be passed as a
                        // plain class.
                        list = new Gson().fromJson(root.getJSONArray("data").toString(),
                                new TypeToken<List<MyOrder>>() {}.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is set on every load, so the ListView always shows the same list
                // object that the click handler reads.
                lvTrip.setAdapter(new JourneyAdapter(getActivity(), list, 0));
                tvNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("MyTripFragment", "网络获取数据出现错误");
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

    @OnItemClick(R.id.lv_trip)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position maps straight into list, which holds only while the ListView has no
        // header views.
        MyOrder order = list.get(position);
        // The constant comes first, so a null state goes to the map branch instead of throwing.
        if ("4".equals(order.getOrderstate())) {
            //已结算的行程去评价
            Intent intent = new Intent(getActivity(), EvaluateActivity.class);
            // The whole order goes as a Serializable extra, so EvaluateActivity receives a copy
            // with every field.
            intent.putExtra("order", order);
            startActivity(intent);
        } else {
            // Every state other than "4", e.g. "2" or null, ends here with only the oid extra.
            startActivity(new Intent(getActivity(), MapActivity2.class).putExtra("oid", order.getOid()));
        }
    }
}
