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
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主认证
 */
public class CarOwnerVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ll_form)
    LinearLayout llForm;
    @BindView(R.id.et_car_type)
    EditText etCarType;
    @BindView(R.id.et_car_number)
    EditText etCarNumber;
    @BindView(R.id.et_car_color)
    EditText etCarColor;
    @BindView(R.id.et_zhifubao)
    EditText etZhifubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_verify);
        ButterKnife.bind(this);
        String carstate = getIntent().getStringExtra("carstate");
        switch (String.valueOf(carstate)) {
            case "1":
                tvState.setText("认证状态：认证中");
                break;
            case "2":
                tvState.setText("认证状态：已认证");
                llForm.setVisibility(View.GONE);
                break;
            case "3":
                tvState.setText("认证状态：认证失败");
                break;
            default:
                tvState.setText("认证状态：未认证");
        }
        getApprDriverById();
    }

    //已提交过的车辆信息
    private void getApprDriverById() {
        String uid = SPUtils.getInstance(this).takeUid();
        String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=getApprDriverById&uid=" + uid + "&session=" + session;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    if (rootObject.getString("flag").equals("Success")) {
                        JSONObject jsonObject = rootObject.getJSONObject("data");
                        etCarType.setText(jsonObject.optString("cartype"));
                        etCarNumber.setText(jsonObject.optString("carnumber"));
                        etCarColor.setText(jsonObject.optString("carcolor"));
                        etZhifubao.setText(jsonObject.optString("zhifubao"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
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
        final String cartype = etCarType.getText().toString();
        final String carnumber = etCarNumber.getText().toString();
        final String carcolor = etCarColor.getText().toString();
        final String zhifubao = etZhifubao.getText().toString();
        if (TextUtils.isEmpty(cartype) || TextUtils.isEmpty(carnumber) || TextUtils.isEmpty(carcolor) || TextUtils.isEmpty(zhifubao)) {
            MyToast.showToast(this, "请填写完整信息");
            return;
        }
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=apprDriver";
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
                        MyToast.showToast(CarOwnerVerifyActivity.this, jsonObject.getString("msg"));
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
                map.put("cartype", cartype);
                map.put("carnumber", carnumber);
                map.put("carcolor", carcolor);
                map.put("zhifubao", zhifubao);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }
}
