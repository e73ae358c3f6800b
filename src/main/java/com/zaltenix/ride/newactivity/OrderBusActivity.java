/*
 * Lets the user request a chartered bus and see their existing charter orders. onCreate binds the
 * views and loads the order list right away. The submit button runs orderBus, which checks that
 * all four fields are filled and posts them with the stored uid and session. When the reply's flag
 * is Success, orderBus reloads the list through getMyOrderBus. Both requests go through the shared
 * Volley queue held by RideApplication, so replies arrive later on the main thread and in no fixed
 * order.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import com.zaltenix.ride.adpter.MyOrderBusAdapter;
import com.zaltenix.ride.bean.MyOrderBusBean;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车
 */
public class OrderBusActivity extends BaseActivity {
    private static final String TAG = "OrderBusActivity";
    @BindView(R.id.et_from)
    EditText etFrom;
    @BindView(R.id.et_to)
    EditText etTo;
    @BindView(R.id.et_start_time)
    EditText etStartTime;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.lv_orders)
    ListView lvOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bus);
        // Binding comes before the first request so that lvOrders is set by the time the list
        // reply arrives.
        ButterKnife.bind(this);
        getMyOrderBus();
    }

    /**
     * Only the back arrow and the submit button reach this method; any other id falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                orderBus();
                break;
        }
    }

    /**
     * The four inputs are read once into finals so that the anonymous request can read them later
     * in getParams. Nothing is trimmed, so a field holding only spaces counts as filled.
     */
    private void orderBus() {
        final String from = etFrom.getText().toString();
        final String to = etTo.getText().toString();
        final String startTime = etStartTime.getText().toString();
        final String num = etNum.getText().toString();
        // If any one field is empty, the method stops with a toast before a dialog opens or a
        // request is queued. For example, with from and to filled but the passenger count blank,
        // only the toast appears.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(num)) {
            MyToast.showToast(this, "请填写完整的包车信息");
            return;
        }
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=orderBus";
        // Session and uid are read from SPUtils when the request is built, and getParams sends
        // those captured values even if the stored ones change before the request is sent.
        final String session = SPUtils.getInstance(this).takeSession_id();
        final String uid = SPUtils.getInstance(this).takeUid();
        // Both listeners close this dialog. The success path closes it before parsing, so a
        // malformed reply still dismisses it.
        Tools.ShowProgressDialog("提交中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.e(TAG, "orderBus: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the exact string Success counts as success, and it triggers a fresh
                    // list fetch so the new order appears. Any other flag shows the server's msg
                    // instead.
                    if (jsonObject.getString("flag").equals("Success")) {
                        MyToast.showToast(OrderBusActivity.this, "提交成功");
                        getMyOrderBus();
                    } else {
                        MyToast.showToast(OrderBusActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only printed; the user sees no message.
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
                map.put("from_addr", from);
                map.put("to_addr", to);
                map.put("start_time", startTime);
                map.put("passenger_num", num);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    //我的包车订单
    private void getMyOrderBus() {
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=getMyOrderBus";
        final String session = SPUtils.getInstance(this).takeSession_id();
        final String uid = SPUtils.getInstance(this).takeUid();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "getMyOrderBus: " + s);
                // Gson maps the whole reply into MyOrderBusBean, whose flag and data feed the
                // check and the adapter below.
                MyOrderBusBean bean = new Gson().fromJson(s, MyOrderBusBean.class);
                if (bean.getFlag().equals("Success")) {
                    lvOrders.setAdapter(new MyOrderBusAdapter(OrderBusActivity.this, bean.getData()));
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
}
