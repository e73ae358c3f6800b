package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zaltenix.ride.bean.CarInsuranceBean;
import com.zaltenix.ride.helpervolley.NetValue;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆保单认证
 */
public class CarInsuranceVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ll_form)
    LinearLayout llForm;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_policy_number)
    EditText etPolicyNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance_verify);
        ButterKnife.bind(this);
        getInsuranceInfor();
    }

    //保单状态，4为已认证
    private void getInsuranceInfor() {
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        StringRequest request = new StringRequest(Request.Method.POST, NetValue.getIns, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CarInsuranceBean bean = new Gson().fromJson(s, CarInsuranceBean.class);
                if (bean.getFlag().equals("Success")) {
                    if (bean.getData().getInsurance().equals("4")) {
                        tvState.setText("认证状态：已认证");
                        llForm.setVisibility(View.GONE);
                    } else {
                        tvState.setText("认证状态：未认证");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        final String company = etCompany.getText().toString();
        final String policy = etPolicyNumber.getText().toString();
        if (TextUtils.isEmpty(company) || TextUtils.isEmpty(policy)) {
            MyToast.showToast(this, "请填写完整信息");
            return;
        }
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=insurance";
        Tools.ShowProgressDialog("提交中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("flag").equals("Success")) {
                        MyToast.showToast(getApplicationContext(), "提交成功");
                        finish();
                    } else {
                        MyToast.showToast(CarInsuranceVerifyActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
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
                map.put("company", company);
                map.put("policy", policy);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }
}
