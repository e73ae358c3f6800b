/*
 * Base class for verification screens. Subclasses supply the layout and submit, and this class
 * handles the back and submit clicks, a status label and form posting. showState maps a status
 * code to text and hides the form only when verified. post rejects any blank value, adds uid and
 * session, and closes the screen on a Success flag. Subclasses must set the layout and bind views
 * before any of these run.
 */
package com.zaltenix.ride.newactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名、车主、保单认证页面共用：显示认证状态，提交填写完整的表单
 */
public abstract class VerifyActivity extends BaseActivity {
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ll_form)
    LinearLayout llForm;

    /**
     * Called from the submit button; implementations build the form and pass it to post.
     */
    protected abstract void submit();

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

    //实名、车主认证状态：1 认证中，2 已认证，3 认证失败，其余未认证
    protected void showState(String state) {
        // String.valueOf turns a null status into the text "null", which reaches the default
        // branch instead of throwing. A missing extra therefore shows the unverified label.
        switch (String.valueOf(state)) {
            case "1":
                showState("认证中", false);
                break;
            case "2":
                showState("已认证", true);
                break;
            case "3":
                showState("认证失败", false);
                break;
            default:
                showState("未认证", false);
        }
    }

    protected void showState(String text, boolean verified) {
        tvState.setText("认证状态：" + text);
        // Only a verified state hides the form. Other states never make it visible again.
        if (verified) {
            llForm.setVisibility(View.GONE);
        }
    }

    //表单有空项时提示，否则连同 uid、session 提交，成功后关闭页面
    protected void post(String url, final Map<String, String> form) {
        // Only exact empty strings count as blank; a value of spaces passes. The check runs before
        // uid and session are added, so those two cannot block it.
        if (form.containsValue("")) {
            MyToast.showToast(this, "请填写完整信息");
            return;
        }
        // The caller's map is modified in place, and getParams returns that same map as the
        // request body.
        form.put("uid", SPUtils.getInstance(this).takeUid());
        form.put("session", SPUtils.getInstance(this).takeSession_id());
        Tools.ShowProgressDialog("提交中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("flag").equals("Success")) {
                        MyToast.showToast(getApplicationContext(), "提交成功");
                        // On success the screen closes. Any other flag shows the server's msg and
                        // keeps the form open.
                        finish();
                    } else {
                        MyToast.showToast(VerifyActivity.this, jsonObject.getString("msg"));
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
                return form;
            }
        };
        RideApplication.queue.add(request);
    }
}
