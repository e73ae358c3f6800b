/*
 * Lists weekend round-trip buses for the saved city and lets the user buy a seat through Alipay.
 * getWeekendList fills the RecyclerView with BusAdaper and keeps the same data in listBus, so a
 * tapped position opens showBuyDialog for that bus. The dialog's buy button calls buyBusTicket,
 * which posts an MD5 token over uid and car id. The reply's data and msg go to pay, which checks
 * msg against an MD5 of data before it runs PayTask on a new thread. payDialog is a field so that
 * a successful payment can close it and then open BusTicketActivity.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.BusAdaper;
import com.zaltenix.ride.bean.CommonBusBean;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.PayResult;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.zaltenix.ride.widget.SpacesItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周末往返，购票同首页巴士列表
 */
public class WeekendTripActivity extends BaseActivity {
    private static final String TAG = "WeekendTripActivity";
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Set only from a Success reply. The item click reads it by adapter position, so it must stay
     * the same list the adapter was built from.
     */
    private List<CommonBusBean.CommonBusDataBean> listBus;
    /**
     * Replaced each time showBuyDialog runs, and read by pay to close the open purchase dialog
     * after payment.
     */
    private AlertDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend_trip);
        ButterKnife.bind(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // 15 is passed to SpacesItemDecoration as its spacing value between items.
        rv.addItemDecoration(new SpacesItemDecoration(15));
        getWeekendList();
    }

    private void getWeekendList() {
        final String session = SPUtils.getInstance(this).takeSession_id();
        // Every 市 character is removed from the saved city before sending; for example, 上海市 is
        // sent as 上海.
        final String writeCity = SPUtils.getInstance(this).takeCity().replace("市", "");
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=getWeekendList";
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.e(TAG, "getWeekendList: " + s);
                // The whole reply maps into CommonBusBean. A non-Success flag leaves the list and
                // listBus as they were.
                CommonBusBean commonBusBean = new Gson().fromJson(s, CommonBusBean.class);
                if (commonBusBean.getFlag().equals("Success")) {
                    listBus = commonBusBean.getData();
                    BusAdaper busAdaper = new BusAdaper(WeekendTripActivity.this, listBus);
                    rv.setAdapter(busAdaper);
                    busAdaper.setOnItemClickListener(new BusAdaper.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            showBuyDialog(listBus.get(position));
                        }
                    });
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
                map.put("city", writeCity);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
    }

    private void showBuyDialog(final CommonBusBean.CommonBusDataBean bus) {
        // A bus whose ticket_num is exactly "0" gets a toast and no dialog.
        if (bus.getTicket_num().equals("0")) {
            Toast.makeText(this, "已经没有座位了哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_buy_bus_ticket, null);
        // The line below drops the last three characters, so "08:30:00" is shown as "08:30".
        // start_time must be at least three characters long.
        String start_time = bus.getStart_time();
        ((TextView) view1.findViewById(R.id.tv_time)).setText(start_time.substring(0, start_time.length() - 3));
        ((TextView) view1.findViewById(R.id.tv_car_num)).setText(bus.getCar_num());
        ((TextView) view1.findViewById(R.id.tv_car_ower_from)).setText(bus.getFrom_addr());
        ((TextView) view1.findViewById(R.id.tv_carower_destination)).setText(bus.getTo_addr());
        ((TextView) view1.findViewById(R.id.tv_price)).setText(bus.getPrice());
        view1.findViewById(R.id.bt_buy_bus_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new order request. The dialog stays open until a payment
                // succeeds.
                buyBusTicket(bus.getId());
            }
        });
        builder.setView(view1);
        // builder.show creates and shows the dialog in one step, and the result is kept for pay.
        payDialog = builder.show();
        // Taps outside the dialog do not close it, but the back key still can.
        payDialog.setCanceledOnTouchOutside(false);
    }

    //购票
    private void buyBusTicket(final String car_id) {
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        // The MD5 token is computed over the same uid and car_id that are sent, with a fixed
        // suffix appended, so it must change whenever either value's format changes.
        final String token = MD5Util.md5("uid=" + uid + "&car_id=" + car_id + "YOUR_SIGN_KEY");
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=creatOrder";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "buyBusTicket: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply's data is the order string later passed to the payment SDK, and
                    // msg is checked against it as a signature. The flag is not read here, and a
                    // missing key throws JSONException and stops the flow.
                    pay(jsonObject.getString("data"), jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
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
                map.put("car_id", car_id);
                map.put("session", session);
                map.put("token", token);
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
    }

    /**
     * If msg does not equal the MD5 of data plus the fixed suffix, nothing happens, so an
     * unmatched order string is never passed to PayTask.
     */
    private void pay(final String data, final String msg) {
        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WeekendTripActivity.this);
                // 校验订单信息的签名
                if (msg.equals(MD5Util.md5(data + "YOUR_SIGN_KEY"))) {
                    // The second argument asks the SDK to show its own loading indicator while the
                    // payment runs.
                    String result = alipay.pay(data, true);
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                        // For any other status the dialog stays open and no new screen starts.
                        payDialog.dismiss();
                        startActivity(new Intent(WeekendTripActivity.this, BusTicketActivity.class));
                    }
                }
            }
        }).start();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
