/*
 * Car owner verification form. It first shows the verification state passed in through the
 * carstate intent extra, then prefills the cartype, carnumber, carcolor and zhifubao fields from
 * what was submitted before. submit collects those four fields into a form and hands it to
 * VerifyActivity's post for the apprDriver endpoint.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主认证
 */
public class CarOwnerVerifyActivity extends VerifyActivity {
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
        // The one-argument showState gets the raw extra before the network fetch, so the state
        // shows even if the fetch fails; the extra is null if the caller did not set it.
        showState(getIntent().getStringExtra("carstate"));
        getApprDriverById();
    }

    //已提交过的车辆信息
    private void getApprDriverById() {
        String uid = SPUtils.getInstance(this).takeUid();
        String session = SPUtils.getInstance(this).takeSession_id();
        // uid and session go into the query string because the constructor without a method
        // argument makes Volley send a GET, where getParams would not be used.
        String url = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=getApprDriverById&uid=" + uid + "&session=" + session;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    if (rootObject.getString("flag").equals("Success")) {
                        JSONObject jsonObject = rootObject.getJSONObject("data");
                        // optString returns an empty string for absent keys, so a partial record
                        // leaves those fields blank instead of aborting; only a missing flag or
                        // data object throws.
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
            // Errors are ignored, and the fields simply stay empty for the user to fill in.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        RideApplication.queue.add(request);
    }

    @Override
    protected void submit() {
        Map<String, String> form = new HashMap<>();
        form.put("cartype", etCarType.getText().toString());
        form.put("carnumber", etCarNumber.getText().toString());
        form.put("carcolor", etCarColor.getText().toString());
        form.put("zhifubao", etZhifubao.getText().toString());
        post("http://203.0.113.1/test/index.php?c=Apprdeiver&a=apprDriver", form);
    }
}
