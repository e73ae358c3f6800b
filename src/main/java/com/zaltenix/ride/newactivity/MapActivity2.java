/*
 * Trip detail screen. Given an oid extra, it POSTs oid, uid and session to fetch the order, fills
 * the text views, stores the poster's phone and marks the start and end points on an AMap 2D map.
 * The MapView needs the activity's lifecycle forwarded, which onCreate, onResume, onPause and
 * onDestroy do. The call button goes through PermissionsDispatcher:
 * MapActivity2PermissionsDispatcher runs call only once CALL_PHONE is granted. The result of the
 * system permission dialog comes back through onRequestPermissionsResult, which selects call or
 * one of the two toast handlers.
 */
package com.zaltenix.ride.newactivity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.JourneyAdapter;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 行程详情：发布人、起止地点、时间、座位、价格、留言，地图上标出起点和终点
 */
@RuntimePermissions
public class MapActivity2 extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_from)
    TextView tvFrom;
    @BindView(R.id.tv_to)
    TextView tvTo;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_seat)
    TextView tvSeat;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_call)
    Button btnCall;
    /**
     * Obtained from mMapView after mMapView.onCreate, and used by addMarker once the order
     * arrives.
     */
    AMap aMap;
    /**
     * oid comes from the intent and keys the order request; phone is null until a Success response
     * sets it.
     */
    String oid, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);
        ButterKnife.bind(this);
        tvTitle.setText("行程详情");
        // The MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        oid = getIntent().getStringExtra("oid");
        getOrderInfo();
    }

    private void getOrderInfo() {
        final String uid = SPUtils.getInstance(this).takeUid();
        final String session = SPUtils.getInstance(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Order&a=getOrderInfo";
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                Log.i("MapActivity2", "获取的行程详情：" + s);
                try {
                    JSONObject root = new JSONObject(s);
                    // Every field is read with getString, so a single missing key stops the rest:
                    // views filled before it keep their values, and the markers are not added.
                    if (root.getString("flag").equals("Success")) {
                        JSONObject data = root.getJSONObject("data");
                        tvName.setText(data.getString("nickname"));
                        tvFrom.setText(data.getString("fromcity") + data.getString("fromadd"));
                        tvTo.setText(data.getString("tocity") + data.getString("toadd"));
                        tvTime.setText(JourneyAdapter.timeStamp2Date(data.getString("starttime"), "yyyy-MM-dd HH:mm"));
                        // When iscar is 1 it shows sucount over sitcount, so sucount 2 and
                        // sitcount 4 give the remaining-seat label followed by 2/4; any other
                        // value shows mycount followed by 人.
                        if (data.getString("iscar").equals("1")) {
                            tvSeat.setText("剩余座位：" + data.getString("sucount") + "/" + data.getString("sitcount"));
                        } else {
                            tvSeat.setText("乘车人数：" + data.getString("mycount") + "人");
                        }
                        tvPrice.setText(data.getString("money") + "元");
                        tvMessage.setText(data.getString("message"));
                        phone = data.getString("phone");
                        // The markers are added only after every text field has succeeded, the
                        // start point first and then the end point.
                        addMarker(data.getString("fromloc"), "起点");
                        addMarker(data.getString("toloc"), "终点");
                    } else {
                        // A non-Success reply shows the server's msg as a toast, and getString
                        // throws into the catch if msg is absent.
                        MyToast.showToast(MapActivity2.this, root.getString("msg"));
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
                map.put("oid", oid);
                map.put("uid", uid);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    //loc为"纬度,经度"
    private void addMarker(String loc, String title) {
        // Splits on the comma and takes index 0 as latitude and index 1 as longitude, so
        // "30.5,114.3" becomes LatLng(30.5, 114.3); fewer than two parts or non-numeric text
        // throws, and this method catches nothing.
        String[] ary = loc.split(",");
        LatLng latLng = new LatLng(Double.parseDouble(ary[0]), Double.parseDouble(ary[1]));
        aMap.addMarker(new MarkerOptions().position(latLng).title(title));
    }

    @OnClick({R.id.iv_back, R.id.btn_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_call:
                // Goes through the dispatcher instead of calling call directly, so the CALL_PHONE
                // runtime permission is checked first and requested if it is missing.
                MapActivity2PermissionsDispatcher.callWithCheck(this, phone);
                break;
        }
    }

    /**
     * Must not be private, because the PermissionsDispatcher companion class calls it from outside
     * this class.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void call(String phone) {
        // ACTION_CALL starts dialing immediately without the dialer's confirmation step, which is
        // why the CALL_PHONE permission is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Runs when the user declines the request but can still be asked again next time.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void showDeniedForCamera() {
        MyToast.showToast(this, "请您允许拨打电话权限");
    }

    /**
     * Runs when the user has chosen not to be asked again, so only the system settings can grant
     * the permission.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void showNeverAskForCamera() {
        MyToast.showToast(this, "请您在设置中打开拨打电话权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can run call or one of the two handlers above;
        // without this, a grant from the dialog would never place the call.
        MapActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // super runs first, which removes the activity from RideApplication through BaseActivity,
        // and then the map view is released.
        super.onDestroy();
        mMapView.onDestroy();
    }
}
