/*
 * Implements the login flow with Volley form POSTs: getVerificationCode asks the server to send a
 * code, then login submits the phone number with the hashed code. Both check the number locally
 * first and report a bad one through onPhoneNumError without sending any request. Each builds a
 * token from its parameters with MD5Util.md5 and sends it alongside them. On a successful login
 * the returned account fields are saved through SPUtils, and the activities here read uid and
 * session back from SPUtils for their own requests.
 */
package com.zaltenix.ride.model;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInteractorIml implements LoginInteractor {
    private static final String TAG = "LoginInteractorIml";

    /**
     * Accepts only a string of exactly eleven digits, because matches tests the whole string;
     * null, spaces, a leading plus sign or ten digits all fail.
     */
    private boolean isPhoneNum(String phoneNum) {
        return phoneNum != null && phoneNum.matches("\\d{11}");
    }

    @Override
    public void login(final String phoneNum, String code, final OnLoginFinishedListener listener) {
        if (!isPhoneNum(phoneNum)) {
            listener.onPhoneNumError();
            return;
        }
        final SPUtils spUtils = SPUtils.getInstance(RideApplication.getInstance());
        // The code is hashed before sending, and this one hashed value goes both into the code
        // field and into the token input, so the two stay consistent.
        final String md5Code = MD5Util.md5(code);
        String url = "http://203.0.113.10/test/index.php?c=Member&a=login";
        // The token input is mobile=<phone>&code=<hashed code> followed by a fixed suffix, hashed
        // once; for phone 13800000000 the input begins mobile=13800000000&code=.
        final String token = MD5Util.md5("mobile=" + phoneNum + "&code=" + md5Code + "YOUR_TOKEN_SALT");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "登录返回的数据：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException if flag is missing, which lands in the catch
                    // and is reported as onFail.
                    if (jsonObject.getString("flag").equals("Success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each of the five fields is read with getString, so a missing one skips
                        // the later saves and onSuccess, while the fields saved before it stay
                        // stored.
                        spUtils.saveUid(data.getString("uid"));
                        spUtils.saveSession_id(data.getString("session_id"));
                        spUtils.saveMobile(data.getString("mobile"));
                        spUtils.saveNamestate(data.getString("namestate"));
                        spUtils.saveCarstate(data.getString("carstate"));
                        listener.onSuccess();
                    } else if ("验证码错误".equals(jsonObject.optString("msg"))) {
                        listener.onVerificatioinCodeError();
                    } else {
                        listener.onFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "登录出错：" + volleyError.toString());
                listener.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phoneNum);
                map.put("code", md5Code);
                map.put("token", token);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    @Override
    public void getVerificationCode(final String phoneNum, final OnGetVerificationCodeListener listener) {
        if (!isPhoneNum(phoneNum)) {
            listener.onPhoneNumError();
            return;
        }
        String url = "http://203.0.113.10/test/index.php?c=Member&a=getcode";
        // Unlike login, this token is hashed twice, and its input starts with phone= to match the
        // field name sent in the body.
        final String token = MD5Util.md5(MD5Util.md5("phone=" + phoneNum + "YOUR_TOKEN_SALT"));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "获取验证码返回的数据：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("flag").equals("Success")) {
                        listener.onSuccess();
                    } else {
                        // The server's msg goes straight to the caller; if msg is missing,
                        // getString throws and the caller gets the generic failure text from the
                        // catch instead.
                        listener.onFail(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFail("获取验证码失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every network or HTTP error maps to this one fixed message; the VolleyError
                // details are neither passed on nor logged here.
                listener.onFail("网络连接失败，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phoneNum);
                map.put("token", token);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }
}
