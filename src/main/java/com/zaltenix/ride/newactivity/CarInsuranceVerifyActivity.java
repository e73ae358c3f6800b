/*
 * Screen for verifying the vehicle insurance policy, built on VerifyActivity's showState and post
 * helpers. On creation it POSTs uid and session to NetValue.getIns and shows a verified or
 * unverified state from the reply. submit sends the company and policy number the user typed as a
 * form to the insurance endpoint through post.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆保单认证
 */
public class CarInsuranceVerifyActivity extends VerifyActivity {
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
        // Uses the shared NetValue.getIns constant, whereas submit passes its endpoint inline.
        StringRequest request = new StringRequest(Request.Method.POST, NetValue.getIns, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CarInsuranceBean bean = new Gson().fromJson(s, CarInsuranceBean.class);
                if (bean.getFlag().equals("Success")) {
                    // Only the exact string "4" counts as verified; every other value shows the
                    // unverified text with false.
                    boolean verified = bean.getData().getInsurance().equals("4");
                    showState(verified ? "已认证" : "未认证", verified);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so showState is never called and the state display stays
            // as the layout left it.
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

    @Override
    protected void submit() {
        Map<String, String> form = new HashMap<>();
        // No empty-field check is made here before post is called; the text is sent exactly as
        // typed.
        form.put("company", etCompany.getText().toString());
        form.put("policy", etPolicyNumber.getText().toString());
        post("http://203.0.113.1/test/index.php?c=Apprdeiver&a=insurance", form);
    }
}
