/*
 * Sends user feedback to the server and links to a help page. Tapping send reads the app's version
 * code into version, then feedback checks that the text is not empty, signs uid and content with
 * an MD5 token and posts them with the version through the shared Volley queue. A "Success" reply
 * closes the screen, any other reply shows the server's msg, and parse or network failures show a
 * fixed failure toast.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.tv_faq)
    TextView tvFaq;
    /**
     * Filled in by the send handler just before feedback runs, so getParams sees the current
     * version code.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_faq, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_faq:
                //帮助
                Intent intent = new Intent(this, PersonalCenterActivity.class);
                // Opens PersonalCenterActivity with type "帮助"; what it shows for that type is
                // decided there.
                intent.putExtra("type", "帮助");
                startActivity(intent);
                break;
            case R.id.btn_send:
                // The integer code is sent as a string, "0" when the package lookup fails.
                version=String.valueOf(getversion());
                feedback();
                break;

        }
    }

    private void feedback() {
        String content = etFeedback.getText().toString();
        // Null or zero-length text only shows a toast; whitespace-only text passes and is sent.
        if (TextUtils.isEmpty(content)) {
            MyToast.showToast(this, "反馈内容不能未空");
        } else {
            String url = "http://203.0.113.7/test/index.php?c=Feed&a=feedadd";

            String uid = SPUtils.getInstance(this).takeUid();
            String feedcontent = content;
            // Only uid and feedcontent go into the hash; isphone and version are posted but not
            // covered by the token.
            String md5 = "uid=" + uid + "&feedcontent=" + feedcontent + "YOUR_TOKEN_SALT";
            String token = MD5Util.md5(md5);
            // Both listeners dismiss this dialog, so it closes on any reply or error.
            Tools.ShowProgressDialog("上传中...",this);
            StringRequest helpRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Tools.DissmisProgressDialog();
                    Log.i("FeedbackFragment", "反馈获取的数据：" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String flag = jsonObject.getString("flag");
                        if (flag.equals("Success")) {
                            MyToast.showToast(getApplicationContext(), "反馈成功！");
                            finish();
                        }else {
                            // A non-success reply without a "msg" key throws here and falls into
                            // the catch, which shows the generic failure toast instead.
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(HelpActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.showToast(HelpActivity.this, "反馈失败，请稍后再试");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Tools.DissmisProgressDialog();
                    Log.i("FeedbackFragment", "反馈获取的数据错误：" + error.toString());
                    MyToast.showToast(HelpActivity.this, "反馈失败，请检查网络");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> data = new HashMap<String, String>();

                    data.put("uid", uid);
                    data.put("feedcontent", feedcontent);
                    // isphone is sent as the fixed value "2" on every request.
                    data.put("isphone", "2");
                    data.put("version", version);
                    data.put("token", token);
                    return data;
                }
            };
            RideApplication.queue.add(helpRequest);

        }

    }

    /**
     * Reads versionCode of this app's own package and returns 0 if the lookup throws
     * NameNotFoundException.
     */
    public int getversion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        int vercode=0;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
             vercode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vercode;
    }

}
