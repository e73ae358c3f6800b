/*
 * Shows the user's own page. After the views are bound, it sets the title and hides the back arrow
 * when the host is MainActivity2. On every resume it posts the stored uid and session through the
 * shared Volley queue. A Success reply fills the nickname and phone views; any other reply or a
 * network error is only logged. Taps finish the host or open WalletActivity,
 * PersonalCenterActivity or HelpActivity.
 */
package com.zaltenix.ride.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.UserInforBean;
import com.zaltenix.ride.newactivity.HelpActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.PersonalCenterActivity;
import com.zaltenix.ride.newactivity.WalletActivity;
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends Fragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText("我的");
        //作为首页的标签时不显示返回
        ivBack.setVisibility(getActivity() instanceof MainActivity2 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header is fetched again each time the fragment comes back
        // to the foreground.
        getUserInfor();
    }

    private void getUserInfor() {
        // Both values are read here and captured as finals, because getParams runs later when
        // Volley sends the request.
        final String uid = SPUtils.getInstance(getActivity()).takeUid();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=member&a=getUserInfo";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("MineFragment", "获取的个人信息---" + s);
                // The reply is parsed straight into UserInforBean; keys missing from the JSON
                // leave their fields null.
                UserInforBean bean = new Gson().fromJson(s, UserInforBean.class);
                // Only the exact string Success counts. Other flags leave whatever text the views
                // already showed.
                if (bean.getFlag().equals("Success")) {
                    tvNickname.setText(bean.getData().getNickname());
                    tvPhone.setText(bean.getData().getMobile());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("MineFragment", "网络获取数据出现错误");
            }
        }) {
            // Volley form-encodes this map into the POST body, so uid and session go as form
            // fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("session", session);
                return map;
            }
        };
        // Volley delivers both callbacks on the main thread, which is why they can set view text
        // directly.
        RideApplication.queue.add(request);
    }

    @OnClick({R.id.iv_back, R.id.rl_redbag, R.id.rl_set, R.id.rl_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.rl_redbag:
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.rl_set:
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }
}
