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
 * 实名认证
 */
public class RealNameVerifyActivity extends BaseActivity {
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ll_form)
    LinearLayout llForm;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id_number)
    EditText etIdNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify);
        ButterKnife.bind(this);
        String namestate = getIntent().getStringExtra("namestate");
        switch (String.valueOf(namestate)) {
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
        final String realname = etName.getText().toString();
        final String idcard = etIdNumber.getText().toString();
        if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard)) {
            MyToast.showToast(this, "请填写完整信息");
            return;
        }
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Member&a=realName";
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
                        MyToast.showToast(RealNameVerifyActivity.this, jsonObject.getString("msg"));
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
                map.put("realname", realname);
                map.put("idcard", idcard);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }
}
