/*
 * Lets a signed-in user replace their phone number in two server steps: request a verification
 * code for the new number, then submit the number with that code. getCode posts the number with a
 * doubly hashed token, and on an "OK" reply it starts the handler's countdown. The countdown ticks
 * once a second through showSendAgain, which locks the code button and the number field until it
 * reaches zero. revampphone posts the user id, new number, hashed code, token and session, and
 * closes the activity on success. Both requests are asynchronous Volley calls whose callbacks
 * report results with toasts.
 */
package com.zaltenix.ride.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RevampPhoneFragment extends Fragment {
	private static final String TAG = "RevampPhoneFragment";
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.ll_toolbar)
	LinearLayout llToolbar;
	@BindView(R.id.tv_toolbar_title)
	TextView tvToolbarTitle;
	@BindView(R.id.iv_toolbar_get_msg)
	ImageView ivToolbarGetMsg;
	@BindView(R.id.et_new_phone)
	EditText etNewPhone;
	@BindView(R.id.et_verify_phone)
	EditText etVerifyPhone;
	@BindView(R.id.tv_get_code)
	TextView tvGetCode;
	@BindView(R.id.btn_set_phone_confirm)
	Button btnSetPhoneConfirm;
	/**
	 * Seconds left before another code may be requested; message 1 resets it to 100 and each later
	 * tick lowers it by one.
	 */
	private int second = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_revamp_phone, null);
		ButterKnife.bind(this, view);
		tvToolbarTitle.setText("修改手机号");
		// The base context and this per-view request queue are reused by the toasts, the SPUtils
		// lookups and revampphone's request.
		context = getActivity().getBaseContext();
		queue = Volley.newRequestQueue(context);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the queued countdown messages keeps the handler from touching views after they
		// are gone; only this fragment's queue is stopped, while getCode's requests sit on
		// RideApplication.queue.
		handler.removeCallbacksAndMessages(null);
		queue.stop();
	}

	@OnClick({R.id.iv_back, R.id.tv_get_code, R.id.btn_set_phone_confirm})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				getActivity().finish();
				break;
			case R.id.tv_get_code:
                getCode(etNewPhone.getText().toString());
				break;
			case R.id.btn_set_phone_confirm:
				revampphone();
				break;
		}
	}

	String phonenumber;
	String confirmnum;
	Context context;
	RequestQueue queue;

	//修改手机号的接口
	private void revampphone() {

		phonenumber = etNewPhone.getText().toString();
		// Only the length is checked, so any 11 characters pass, digits or not.
		if (!TextUtils.isEmpty(phonenumber) && phonenumber.length() == 11) {
			String confirmnum = etVerifyPhone.getText().toString();
			// The code is sent as its MD5 digest rather than as typed; an empty field is still
			// hashed and sent.
			final String code = MD5Util.md5(confirmnum);
			String url = "http://203.0.113.10/test/index.php?c=Member&a=bandMob";
			final String uid = new SPUtils(context).takeUid();
			// The token is the MD5 of "id=<uid>&newmob=<number>" followed by a fixed suffix, so it
			// binds the request to this user and number.
			String md5 = "id=" + uid + "&newmob=" + phonenumber + "YOUR_TOKEN_SALT";
			final String token = MD5Util.md5(md5);
			final String session = new SPUtils(context).takeSession_id();
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Log.i(TAG, "修改手机号获取的数据：" + s);
							try {
								JSONObject jsonObject = new JSONObject(s);
								if (jsonObject.getString("flag").equals("Success")) {
									MyToast.showToast(context, "修改成功!");
									getActivity().finish();
								} else {
									String msg = jsonObject.getString("msg");
									// Only these two server messages are shown as they are; any
									// other failure text is replaced by a generic hint to enter a
									// new number.
									if (msg.equals("手机号被占用") || msg.equals("验证码错误")) {
										MyToast.showToast(context, msg);
									}else{
										MyToast.showToast(context,"修改失败，请确认输入的是新手机号！");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyToast.showToast(context, "修改失败，请稍后再试");
							}

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.i(TAG, "修改手机号获取的数据出现错误：" + volleyError.toString());
							MyToast.showToast(context, "网络连接失败，请稍后再试");
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("id", uid);
					// This reads the field, not a captured copy, so it holds whatever the latest
					// revampphone call stored when Volley builds the body.
					map.put("newmob", phonenumber);
					map.put("code", code);
					map.put("token", token);
					map.put("session", session);
					Log.i(TAG, "&id=" + uid + "&newmob=" + phonenumber);
					return map;
				}
			};
			queue.add(request);
		} else {
			MyToast.showToast(context, "请输入正确的手机号");
		}

	}

	/**
	 * Validation reads the field again, while the request sends phoneNum; onClick passes the same
	 * text, so the two agree.
	 */
	public void getCode(final String phoneNum) {
		if (!TextUtils.isEmpty(etNewPhone.getText().toString()) && etNewPhone.getText().toString().length() == 11) {
			String url = "http://203.0.113.10/test/index.php?c=Member&a=getcode";
			String md5 = "phone=" + phoneNum + "YOUR_TOKEN_SALT";
			// The digest is applied twice here, unlike the single MD5 in revampphone.
			final String token = MD5Util.md5(MD5Util.md5(md5));
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							Log.e(TAG, "getCode: " + s);
							try {
								JSONObject jsonObject = new JSONObject(s);
								if (jsonObject.getString("flag").equals("Success")) {
									JSONObject data = jsonObject.getJSONObject("data");
									String msg = data.getString("msg");
									// A "Success" flag can still carry a data message other than
									// "OK"; that text is shown and no countdown starts.
									if(!msg.equals("OK")){
										Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
									}else{
										// Message 1 arrives after one second, resets second to 100
										// and starts the ticks.
										handler.sendEmptyMessageDelayed(1, 1000);
									}
								} else {
									String error = jsonObject.getString("msg");
									Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A parse failure is only logged, so the user sees nothing and the
								// button stays enabled.
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> map1 = new HashMap<>();
					map1.put("phone", phoneNum);
					map1.put("token", token);
					return map1;
				}
			};
			RideApplication.queue.add(request);
		}else {
			MyToast.showToast(context,"请输入正确的手机号");
		}

	}
	// 重发倒计时：what 为 1 时重置为 100 秒，之后每秒递减
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==1){
				second=100;
			}
			// Starting from the reset, the ticks show 99, 98 … 1; at 0 showSendAgain unlocks the
			// controls and one more message is queued, which finds second at 0 and ends the chain.
			if (second != 0) {
				second--;
				showSendAgain(second);
				handler.sendEmptyMessageDelayed(0, 1000);
			}

		}
	};

	/**
	 * While the count is above zero, both the button and the number field are disabled, so the
	 * number cannot change while a code is pending.
	 */
	public void showSendAgain(int second) {
		if (second == 0) {
			tvGetCode.setText("重新发送");
			tvGetCode.setEnabled(true);
			etNewPhone.setEnabled(true);
		} else {
			tvGetCode.setText("重新发送(" + second + ")");
			tvGetCode.setEnabled(false);
			etNewPhone.setEnabled(false);
		}
	}

}
