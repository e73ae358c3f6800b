/*
 * Lets a driver or a passenger fill in and publish a carpool trip: start and end places, start
 * time, seat or passenger count, a locally computed fare, an optional tip and a message. On
 * creation it starts a one-shot location fix for the start point and loads the fare tiers from the
 * server; for drivers it also loads car details and a special-route record, and all of these
 * results land in shared fields. Picking a place goes through a search screen and reverse
 * geocoding. selectThings, setTime and showNumberDialog then lead the user from place to time to
 * count, and each step ends in getMoney and caculatePrice refreshing the shown fare. Publishing
 * validates the form, signs the fields with an MD5 token, posts them and opens the match screen
 * with the returned order id.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.TipAdapter;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.bean.PriceRuleBean;
import com.zaltenix.ride.bean.SpecialInfoBean;
import com.zaltenix.ride.bean.TipBean;
import com.zaltenix.ride.helpervolley.NetValue;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "type" extra read in initView is kept in isCar, where "1" means a driver is publishing. It
 * decides most branches below: seat count versus passenger count, whether the tip row is shown,
 * which fare path runs and which counts publishOrder sends.
 */
public class SendMessageActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_car_or_passenger)
    ImageView ivCarOrPassenger;
    @BindView(R.id.tv_start_place)
    TextView tvStartPlace;
    @BindView(R.id.tv_end_place)
    TextView tvEndPlace;
    @BindView(R.id.iv_begin_place)
    ImageView ivBeginPlace;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_passenger_num)
    TextView tvPassengerNum;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.et_send_journey_price)
    TextView etSendJourneyPrice;
    @BindView(R.id.tv_one_person)
    TextView tvOnePerson;
    @BindView(R.id.et_liuyan)
    EditText etLiuyan;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.btn_send_journey)
    Button btnSendJourney;

    @BindView(R.id.tv_price_rules)
    TextView tvPriceRules;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_tip_money)
    TextView tvTipMoney;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    /**
     * Built lazily on the first tap and then reused, so the tip list and its selection survive
     * between openings of the sheet.
     */
    private BottomSheetDialog tipDialog;

    String caroid;
    AMap aMap;
    private static final String TAG = "SendMessageActivity";
    String uid;
    String token, fromloc, toloc;
    private String fromcity;
    private String tocity, fromadd, toadd;
    String endcity, startcity;
    String oid, oid2, session;
    Intent intent;
    MyOrder order;
    String time, sonoid;
    /**
     * The 1000L literal makes the thirty-day product long arithmetic, because 1000*60*60*24*30 =
     * 2,592,000,000 does not fit in an int. Fifteen minutes is 900,000 ms, which fits.
     */
    long a, b, thirtyDays = 1000L * 60 * 60 * 24 * 30, fifteenMinutes = 60 * 1000 * 15;
    String province, city, area, street, position, carcolor, cardesc, isCar;
    private String carnumber;
    GeocodeSearch geocoderSearch;
    GeocodeSearch geocodeSearch2;
    PopupWindow peoplewindow;
    String mycount, sitcount, sucount, starttime, message;
    /**
     * distance is the straight-line distance in kilometres set by getMoney; money is the fare
     * before any tip, set by caculatePrice and read by the tip dialog.
     */
    double distance, money;
    String mobile;//手机号码
    double fromLat, fromLng, toLat, toLng;//出发点和目的地经纬度
    LatLng latLngFrom;//出发地地
    LatLng latLngTo;//目的地的坐标
    /**
     * Formatted fare without the tip. It is sent as the "money" field on publish, while the label
     * may show this value plus the tip.
     */
    String price;//行程费用

    /**
     * Fixed fare from the special-route record. It replaces the computed fare only when both
     * isSpecial and isSpecialPlace are true.
     */
    private String myPrice;//特殊路线价格
    private String fromCity;//出发城市
    private String toCity;//目的城市

    private String fromCounty;//出发区县
    private String toCounty;//目的地区县

    /**
     * Set to true only when the phone in the special-route response equals the stored mobile
     * number; nothing resets it to false.
     */
    private boolean isSpecial = false;//是否是特定里程价通卡
    /**
     * Recomputed by judgeSpecial each time a place is picked, once a destination exists.
     */
    private boolean isSpecialPlace = false;//路线是否是特殊路线

    /**
     * Seat limit from the special-route record. On a matching special route, the seat picker
     * offers 1..sitCount instead of 1..6.
     */
    private int sitCount;

    //价格区间和距离
    int level1_km;//1区间的距离
    /**
     * Each group of fields holds one tier table, with the person count in the name suffix and no
     * suffix meaning one person. level1_price is a flat fare up to level1_km. levelN_price for N
     * of 2 to 5 is a per-km rate applied to all of the distance beyond level1_km, used when the
     * distance falls within levelN_km. All of them stay 0 until getPriceRule succeeds.
     */
    double level1_price;//1区间的价格
    int level2_km;//2区间的距离
    double level2_price;//2区间的价格
    int level3_km;//3区间的距离
    double level3_price;//3区间的价格
    int level4_km;//4区间的距离
    double level4_price;//4区间的价格
    int level5_km;//5区间的距离
    double level5_price;//5区间的价格

    //2人
    int level1_km2;//1区间的距离
    double level1_price2;//1区间的价格
    int level2_km2;//2区间的距离
    double level2_price2;//2区间的价格
    int level3_km2;//3区间的距离
    double level3_price2;//3区间的价格
    int level4_km2;//4区间的距离
    double level4_price2;//4区间的价格
    int level5_km2;//5区间的距离
    double level5_price2;//5区间的价格
    //3人
    int level1_km3;//1区间的距离
    double level1_price3;//1区间的价格
    int level2_km3;//2区间的距离
    double level2_price3;//2区间的价格
    int level3_km3;//3区间的距离
    double level3_price3;//3区间的价格
    int level4_km3;//4区间的距离
    double level4_price3;//4区间的价格
    int level5_km3;//5区间的距离
    double level5_price3;//5区间的价格
    //4人
    int level1_km4;//1区间的距离
    double level1_price4;//1区间的价格
    int level2_km4;//2区间的距离
    double level2_price4;//2区间的价格
    int level3_km4;//3区间的距离
    double level3_price4;//3区间的价格
    int level4_km4;//4区间的距离
    double level4_price4;//4区间的价格
    int level5_km4;//5区间的距离
    double level5_price4;//5区间的价格
    //5人
    private int level1_km5;//1区间的距离
    private double level1_price5;//1区间的价格
    private int level2_km5;//2区间的距离
    private double level2_price5;//2区间的价格
    private int level3_km5;//3区间的距离
    private double level3_price5;//3区间的价格
    private int level4_km5;//4区间的距离
    private double level4_price5;//4区间的价格
    private int level5_km5;//5区间的距离
    private double level5_price5;//5区间的价格
    //6人
    private int level1_km6;//1区间的距离
    private double level1_price6;//1区间的价格
    private int level2_km6;//2区间的距离
    private double level2_price6;//2区间的价格
    private int level3_km6;//3区间的距离
    private double level3_price6;//3区间的价格
    private int level4_km6;//4区间的距离
    private double level4_price6;//4区间的价格
    private int level5_km6;//5区间的距离
    private double level5_price6;//5区间的价格
    /**
     * Parsed from the count text in getMoney. Only the values 1 to 6 select a tier table in
     * caculatePrice.
     */
    int personCount;//乘客选择的人数
    String addressName;

    /**
     * Parts of the "lat,lng" strings returned by the place search; index 0 is the latitude and
     * index 1 the longitude.
     */
    String[] ary1, ary2;//经纬度被分割的数组


    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        // Binding must come before initView, which sets hints and visibility on the bound views.
        ButterKnife.bind(this);

        initView();
        //获取计价规则
        getPriceRule();
        // The MapView has to receive onCreate before intiMap asks it for the AMap instance.
        mMapView.onCreate(savedInstanceState);

        intiMap();

    }


    /**
     * 初始化地图
     */
    private void intiMap() {
        // Sets up a blue-dot style that updates every 2000 ms, turns on the locate button and zoom
        // controls, and starts the map at zoom 18.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked));

        //定位类型
        myLocationStyle.myLocationType(1);

        /**
         * 设置定位蓝点的Style
         */
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
        // false表示隐藏定位蓝点并不进行定位，默认是false。
        /**
         * 地图层级（缩放级别） zoom（可视范围变小） 【3-19】
         */
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        /**
         * 显示放大缩小按钮
         */
        aMap.getUiSettings().setZoomControlsEnabled(true);

    }

    private void initView() {
        // isCar is read from the launching intent and used at once, so this screen expects a
        // "type" extra.
        intent = getIntent();
        isCar = intent.getStringExtra("type");//1是车主发布
        // Starts the async one-shot fix that fills the start place. It runs for both drivers and
        // passengers.
        getPosition();//定位当前位置

        //获取车的信息
        if (isCar.equals("1")) {
            // Driver-only setup: the car details are cached for publishOrder, and the
            // special-route record decides fixed pricing and the seat limit. The tip row is hidden
            // because drivers publish with an empty tip.
            getCarOwnerMessage();
            getSpecialInfo();
            ivCarOrPassenger.setImageResource(R.drawable.icon_seat);
            tvPassengerNum.setHint("座位数量");
            etLiuyan.setHint("写给乘客的留言");
            tvOnePerson.setVisibility(View.VISIBLE);
            llTip.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        } else {
            tvOnePerson.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 判断是否是特定的里程价金卡
     */
    private void getSpecialInfo() {
        /**
         *   传入phone  session  成功后获取的data中：phone=手机号，
         *   判断手机号是否一样，一样再判断路线
         */

        final String mobile = SPUtils.getInstance(this).takeMobile();
        // Posts the stored phone and session to fetch the special-route record. The response fills
        // the route cities and counties, the seat limit and the fixed price, which judgeSpecial
        // and the pricing paths read later. A failed request is ignored, and the screen then falls
        // back to normal pricing.
        String session = new SPUtils(this).takeSession_id();

        String url = NetValue.getSpecialInfo;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "getSpecialInfo: " + s);
                SpecialInfoBean bean = new Gson().fromJson(s, SpecialInfoBean.class);
                // Only a "Success" flag with a non-null data object changes any state.
                if (bean.getFlag().equals("Success")) {
                    SpecialInfoBean.DataBean data = bean.getData();
                    if (data != null) {
                        String phone = data.getPhone();
                        // The route fields below are stored whether or not the phone matches; only
                        // isSpecial depends on the match.
                        if (phone.equals(mobile)) {
                            isSpecial = true;
                        }
                        fromCity = data.getFromcity();
                        toCity = data.getTocity();
                        fromCounty = data.getFromcounty();
                        toCounty = data.getTocounty();
                        // For example, a sitcount of "4" limits the driver's seat picker to 1 to 4
                        // on a matching route.
                        sitCount = Integer.valueOf(data.getSitcount());
                        myPrice = data.getPrice();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", mobile);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    /**
     * 座位数量弹窗
     */
    public void showNumberDialog() {
        // The list holds the labels "1" to "6", or "1" to sitCount when a driver is on a matching
        // special route.
        ArrayList<String> list = new ArrayList<>();
        if (isSpecial && isSpecialPlace && isCar.equals("1")) {
            for (int i = 0; i < sitCount; i++) {
                list.add(i + 1 + "");
            }
        } else {
            for (int i = 0; i < 6; i++) {
                list.add(i + 1 + "");
            }
        }

        final OptionPicker picker = new OptionPicker(this, list);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0);
        // Index 1 preselects the second entry, "2". With a sitCount of 1 the list has only one
        // entry.
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tvPassengerNum.setText(item);

                if (isCar.equals("1")) {
                    /**
                     * 车主的人数，特殊路线不重新计价
                     */
                    if (!isSpecial || !isSpecialPlace) {
                        // Drivers on a normal route are always priced with the one-person table,
                        // whatever seat count they pick. On a special route the fixed price set
                        // after geocoding is left untouched.
                        getMoney(latLngFrom, latLngTo, "1");
                    }

                } else {
                    // Passengers are priced by the number they picked. getMoney still returns
                    // early while either place is empty.
                    getMoney(latLngFrom, latLngTo, tvPassengerNum.getText().toString());
                }

                picker.dismiss();
            }
        });
        picker.show();
    }

    /**
     * 判断路线是否是特定路线
     */
//城市都相等，区有值，区一样
//城市都相等，区有值，区不一样
//城市都相等，区无值
//城市交换

    private void judgeSpecial() {
        // With no destination yet there is nothing to compare, so isSpecialPlace keeps its
        // previous value.
        if (TextUtils.isEmpty(tocity) || TextUtils.isEmpty(toadd)) {
            return;
        } else {
            // Reset first so that a place change away from the route clears the earlier match. The
            // checks below can only set it to true.
            isSpecialPlace = false;
            if (!TextUtils.isEmpty(fromCity) && !TextUtils.isEmpty(toCity)) {
                if (!TextUtils.isEmpty(fromCounty) && !TextUtils.isEmpty(toCounty)) {
                    // Forward direction with both counties given: the city names must match
                    // exactly and each address must contain its county. For example, route A/X to
                    // B/Y matches a trip from city A with an address containing X to city B with
                    // an address containing Y.
                    if (fromcity.equals(fromCity) && fromadd.contains(fromCounty) && tocity.equals(toCity) && toadd.contains(toCounty)) {
                        isSpecialPlace = true;
                    }
                    // Reverse direction of the same route: starting in toCity with the address
                    // containing toCounty, and ending in fromCity with the address containing
                    // fromCounty.
                    if (fromcity.equals(toCity) && fromadd.contains(toCounty) && tocity.equals(fromCity) && toadd.contains(fromCounty)) {
                        isSpecialPlace = true;
                    }
                }
                // Only the start county is fixed. Forward needs it in the start address, and
                // reverse needs it in the destination address.
                if (!TextUtils.isEmpty(fromCounty) && TextUtils.isEmpty(toCounty)) {
                    if (fromcity.equals(fromCity) && fromadd.contains(fromCounty) && tocity.equals(toCity)) {
                        isSpecialPlace = true;
                    }
                    // Reverse case: the trip ends where the route starts, so fromCounty is looked
                    // for in toadd.
                    if (fromcity.equals(toCity) && tocity.equals(fromCity) && toadd.contains(fromCounty)) {
                        isSpecialPlace = true;
                    }
                }
                if (TextUtils.isEmpty(fromCounty) && !TextUtils.isEmpty(toCounty)) {
                    if (fromcity.equals(fromCity) && tocity.equals(toCity) && toadd.contains(toCounty)) {
                        isSpecialPlace = true;
                    }
                    if (fromcity.equals(toCity) && fromadd.contains(toCounty) && tocity.equals(fromCity)) {
                        isSpecialPlace = true;
                    }
                }
                // With no counties given, matching city names in either direction are enough.
                if (TextUtils.isEmpty(fromCounty) && TextUtils.isEmpty(toCounty)) {
                    if (fromcity.equals(fromCity) && tocity.equals(toCity)) {
                        isSpecialPlace = true;
                    }
                    if (fromcity.equals(toCity) && tocity.equals(fromCity)) {
                        isSpecialPlace = true;
                    }
                }
            }

        }
    }

    /**
     * 获取车主信息
     */
    private void getCarOwnerMessage() {
        // Fetches the driver's record by uid and session in the query string. On success it caches
        // car type, plate and colour in SPUtils, where publishOrder reads them to build carnumber
        // and cardesc. Request failures and malformed JSON are only logged or ignored.
        String uid = SPUtils.getInstance(this).takeUid();
        String session = new SPUtils(this).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=getApprDriverById&uid=" + uid + "&session=" + session;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject rootObject = new JSONObject(s);
                    if (rootObject.getString("flag").equals("Success")) {
                        Log.e(TAG, "getCarOwnerMessage: " + s);
                        JSONObject jsonObject = rootObject.getJSONObject("data");
                        String zhifubao = jsonObject.getString("zhifubao");//支付宝账号
                        String cardesc = jsonObject.getString("cartype");//车辆类型
                        String carnumber = jsonObject.getString("carnumber");//车牌号
                        String carcolor = jsonObject.getString("carcolor");//车辆颜色
                        // Stored through SPUtils instead of fields, so publishOrder reads whatever
                        // was last saved there.
                        SPUtils.getInstance(SendMessageActivity.this).saveCarDesc(cardesc);
                        SPUtils.getInstance(SendMessageActivity.this).saveCarNum(carnumber);
                        SPUtils.getInstance(SendMessageActivity.this).saveCarColor(carcolor);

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


    /**
     * 获取定位信息
     */
    private void getPosition() {
        //定位当前出发地，方便发起拼车
        final AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        // Handles the single fix. On success it fills the start coordinates, city, address and
        // label, then moves on to selectThings. On an error code it only logs.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //获取纬度
                        double latitude = amapLocation.getLatitude();
                        //获取经度
                        double longitude = amapLocation.getLongitude();
                        //获取精度信息
                        float accuracy = amapLocation.getAccuracy();
                        //地址
                        String address = amapLocation.getAddress();
                        //国家信息
                        String country = amapLocation.getCountry();
                        // latLngFrom feeds the distance calculation in getMoney, and fromloc, in
                        // "lat,lng" form, is sent and signed as the start location.
                        latLngFrom = new LatLng(latitude, longitude);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(amapLocation.getLatitude()).append(",")
                                .append(amapLocation.getLongitude());
                        fromloc = buffer.toString();
                        //获取省份信息
                        province = amapLocation.getProvince();
                        //市区信息
                        city = amapLocation.getCity();
                        //区县信息
                        area = amapLocation.getDistrict();
                        //街道信息
                        street = amapLocation.getStreet();
                        //门牌号码
                        position = amapLocation.getStreetNum();
                        StringBuffer b = new StringBuffer();
                        b.append(city);
                        // fromcity is the exact city string that judgeSpecial compares with the
                        // route's fromCity and toCity.
                        fromcity = b.toString();
                        startcity = city;
                        StringBuffer buffer1 = new StringBuffer();
                        buffer1.append(street).append(position);
                        // Street plus number becomes fromadd; judgeSpecial searches it for the
                        // county names.
                        fromadd = buffer1.toString();
                        StringBuffer buffer2 = new StringBuffer();
                        buffer2.append(city).append(area).append(street).append(position);
                        tvStartPlace.setText(buffer2.toString());

                        // If a destination is already set and no time is chosen, this opens the
                        // time picker.
                        selectThings();

                    } else {
                        Log.i("SendMessageActivity", "location Error, ErrCode:" +
                                amapLocation.getErrorCode() + ", errInfo:" +
                                amapLocation.getErrorInfo());
                    }
                }
                // The client is destroyed after the first callback, success or not, since the
                // option below asks for only one fix.
                mLocationClient.onDestroy();//只定位一次，用完即销毁
            }
        };
        mLocationClient.setLocationListener(mLocationListener);

        //定位核心配置
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: the listener fires once and the GPS work stops.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 拼人的选择费用界面
     */
    private void showTipDialog() {
        // Created only on the first call; the listeners below close over this list and adapter.
        if (tipDialog == null) {
            tipDialog = new BottomSheetDialog(this);
            View viewAll = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
            tipDialog.setContentView(viewAll);
            viewAll.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            final GridView gvTip = (GridView) viewAll.findViewById(R.id.gv_tip);
            final ArrayList<TipBean> list = new ArrayList<>();
            // Each label is an integer followed by "元". The confirm handler strips that suffix and
            // parses the rest, so new entries must follow the same shape.
            list.add(new TipBean("2元", false));
            list.add(new TipBean("4元", false));
            list.add(new TipBean("6元", false));
            list.add(new TipBean("8元", false));
            list.add(new TipBean("10元", false));
            list.add(new TipBean("20元", false));
            final TipAdapter tipAdapter = new TipAdapter(this, list);
            gvTip.setAdapter(tipAdapter);
            gvTip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping the selected item clears it. Tapping another clears all items and
                    // selects that one, so at most one tip is selected.
                    if (list.get(i).isSelected()) {
                        list.get(i).setSelected(false);
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        // Clearing every item before selecting keeps the single-selection rule.
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setSelected(false);
                        }
                        list.get(i).setSelected(true);
                        tipAdapter.notifyDataSetChanged();
                    }
                }
            });
            viewAll.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            // The tip label stores the bare number; caculatePrice and publishOrder
                            // read it back. For example, "6元" gives tip 6, and money 45.5 is shown
                            // as 51.5.
                            tvTipMoney.setText(list.get(i).getMoney().replace("元", ""));
                            int tip = Integer.valueOf(list.get(i).getMoney().replace("元", ""));
                            //计算小费，加入显示的价格中
                            DecimalFormat decimalFormat = new DecimalFormat("#.##");
                            // If no fare has been computed yet (money is 0), the tip is only
                            // recorded. caculatePrice adds it once a fare exists.
                            if (money != 0) {
                                String price = decimalFormat.format(money + tip);
                                etSendJourneyPrice.setText(price);
                                llTip.setVisibility(View.VISIBLE);
                                tipDialog.dismiss();
                                return;
                            } else {
                                llTip.setVisibility(View.VISIBLE);
                                tipDialog.dismiss();
                                return;
                            }

                        }
                    }
                    //没有选择费用
                    tvTipMoney.setText("0");
                    // No item selected: the tip is reset to 0 and the label goes back to the bare
                    // fare, unless the fare is still 0.
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String price = decimalFormat.format(money);
                    if (money != 0) {
                        etSendJourneyPrice.setText(price);
                    }
                    // The tip row is shown only while a non-zero tip is chosen.
                    llTip.setVisibility(View.GONE);
                    tipDialog.dismiss();
                }
            });
        }
        // Guards against a second show while the sheet is already open.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_start_place, R.id.tv_end_place, R.id.tv_start_time, R.id.tv_passenger_num, R.id.btn_send_journey, R.id.tv_price_rules, R.id.tv_tip})
    public void onClick(View view) {
        // Each case maps one bound view from the @OnClick list. Both place labels open the same
        // search screen and are told apart by request code 99 or 100 in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tip:
                showTipDialog();
                break;
            case R.id.tv_passenger_num:
                showNumberDialog();
                break;
            case R.id.tv_price_rules:
                Intent intent = new Intent(this, LawActivity.class);
                intent.putExtra("islaw","4");
                startActivity(intent);
                break;
            case R.id.tv_start_place:
                startActivityForResult(new Intent(this, PoiKeywordSearchActivity.class), 99);
                break;
            case R.id.tv_end_place:
                startActivityForResult(new Intent(this, PoiKeywordSearchActivity.class), 100);
                break;
            case R.id.tv_start_time:
                setTime();
                break;
            case R.id.btn_send_journey:
                // Checks run in order (start, destination, time, count, price), and only the first
                // failing one shows a toast.
                if (TextUtils.isEmpty(tvStartPlace.getText().toString())) {
                    MyToast.showToast(this, "出发地点不能为空");
                } else if (TextUtils.isEmpty(tvEndPlace.getText().toString())) {
                    MyToast.showToast(this, "目的地不能为空");
                } else if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
                    MyToast.showToast(this, "出发时间不能为空");
                } else {
                    sitcount = tvPassengerNum.getText().toString();
                    if (sitcount.equals("")) {
                        MyToast.showToast(this, "乘坐人数不能为空");
                    } else {
                        String s = etSendJourneyPrice.getText().toString();
                        if (s.equals("") || TextUtils.isEmpty(s)) {
                            MyToast.showToast(this, "价格不能为空");
                        } else {
                            // A fare of 0 also blocks publishing. This covers a distance past the
                            // top tier, or fare rules not yet loaded, since caculatePrice then
                            // leaves money at 0.
                            if (Double.parseDouble(s) == 0) {
                                MyToast.showToast(this, "价格不能为0元");
                                return;
                            }
                            // Drivers send an empty tip; passengers send the bare number from the
                            // tip label.
                            if (isCar.equals("1")) {
                                publishOrder("");
                            } else {
                                publishOrder(tvTipMoney.getText().toString().trim());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 发布拼单
     */
    private void publishOrder(final String merchant_subsidy) {
        // The button stays disabled until a response or an error arrives, which prevents duplicate
        // orders from repeated taps.
        btnSendJourney.setEnabled(false);
        String url = "http://203.0.113.1/test/index.php?c=Order&a=releaseOrder";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long starttime = 0;
        try {
            // The text uses the same "yyyy-MM-dd HH:mm" pattern that setTime writes and is
            // converted to Unix seconds. If parsing fails, 0 is sent and signed.
            starttime = simpleDateFormat.parse(tvStartTime.getText().toString().trim()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final long finalStarttime = starttime;
        final StringBuffer sitcount = new StringBuffer();
        final StringBuffer sucount = new StringBuffer();
        final StringBuffer mycount = new StringBuffer();
        final StringBuffer carnumber = new StringBuffer();
        final StringBuffer carDescribe = new StringBuffer();

        // A driver offers seats: sitcount and sucount both equal the picked number, and mycount is
        // 0. Car details come from the values cached by getCarOwnerMessage.
        if (isCar.equals("1")) {
            sitcount.append(tvPassengerNum.getText().toString().trim());
            sucount.append(sitcount);
            mycount.append("0");
            carnumber.append(SPUtils.getInstance(this).takeCarNum());
            carDescribe.append(SPUtils.getInstance(this).takeCarDesc() + SPUtils.getInstance(this).takeCarColor());
        } else {
            // A passenger offers no seats; mycount carries the number of people, and the car
            // fields stay empty.
            sitcount.append("0");
            sucount.append("0");
            mycount.append(tvPassengerNum.getText().toString().trim());
        }
        final String message = etLiuyan.getText().toString();
        final String uid = SPUtils.getInstance(this).takeUid();
        // The MD5 covers the listed fields in this exact order and format, with a fixed suffix
        // appended. carnumber, session, money, phone, thanks_money and isapp are posted but not
        // signed. Any change to these values or their order must be matched on the server.
        String token = MD5Util.md5("starttime=" + starttime + "&uid=" + uid + "&iscar=" + isCar + "&fromcity=" + fromcity + "&fromadd=" + fromadd + "&tocity=" + tocity + "&toadd=" + toadd + "&cardesc=" + carDescribe.toString() + "&fromloc=" + fromloc + "&toloc=" + toloc + "&sitcount=" + sitcount + "&sucount=" + sucount + "&mycount=" + mycount + "&message=" + message + "YOUR_TOKEN_SALT");
        String session = SPUtils.getInstance(this).takeSession_id();
        String mobile = SPUtils.getInstance(this).takeMobile();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e(TAG, "publishOrder: " + s);
                btnSendJourney.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On "Success", the data value is the new order id. It is handed to
                    // MatchActivity, and this screen closes.
                    if (jsonObject.getString("flag").equals("Success")) {
                        String oid = jsonObject.getString("data");
                        //发布成功
                        Intent intent = new Intent(SendMessageActivity.this, MatchActivity.class);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                        finish();
                    } else {
                        MyToast.showToast(SendMessageActivity.this, "发布失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToast(SendMessageActivity.this, "发布失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Re-enables publishing and dismisses a progress dialog, even though this method
                // never opens one.
                btnSendJourney.setEnabled(true);
                Tools.DissmisProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Field values must equal those in the token string; the StringBuffers and finals
                // captured above keep them the same.
                HashMap<String, String> map = new HashMap<>();
                map.put("starttime", finalStarttime + "");
                map.put("uid", uid);
                map.put("iscar", isCar);
                map.put("fromcity", fromcity);
                map.put("fromadd", fromadd);
                map.put("tocity", tocity);
                map.put("toadd", toadd);
                map.put("cardesc", carDescribe.toString());
                map.put("fromloc", fromloc);
                map.put("toloc", toloc);
                map.put("sitcount", sitcount.toString());
                map.put("carnumber", carnumber.toString());
                map.put("sucount", sucount.toString());
                map.put("mycount", mycount.toString());
                map.put("message", message);
                map.put("token", token);
                map.put("session", session);
                // price is the fare without the tip; the tip goes separately as thanks_money.
                map.put("money", price);
                map.put("phone", mobile);
                map.put("thanks_money", merchant_subsidy);
                map.put("isapp","1");
                return map;

            }
        };
        RideApplication.queue.add(request);
    }

    /**
     * 获取计价规则
     */
    private void getPriceRule() {
        // Posts with no parameters. On success it copies six tier tables (one per person count, 1
        // to 6) into the level fields. Until then every tier is 0, so caculatePrice yields 0 for
        // any positive distance.
        String url = "http://203.0.113.1/test/index.php?c=Member&a=priceJson";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("SendMessageActivity", "获取计价规则---" + s);
                PriceRuleBean priceRuleBean = new Gson().fromJson(s, PriceRuleBean.class);
                // A non-"Success" flag leaves all tiers at their earlier values.
                if (priceRuleBean.getFlag().equals("Success")) {
                    PriceRuleBean.DataBean data = priceRuleBean.getData();
                    PriceRuleBean.DataBean._$1Bean _$1 = data.get_$1();
                    PriceRuleBean.DataBean._$2Bean _$2 = data.get_$2();
                    PriceRuleBean.DataBean._$3Bean _$3 = data.get_$3();
                    PriceRuleBean.DataBean._$4Bean _$4 = data.get_$4();
                    PriceRuleBean.DataBean._$5Bean _$5 = data.get_$5();
                    PriceRuleBean.DataBean._$6Bean _$6 = data.get_$6();

                    // The table for one person, also used for every driver fare.
                    level1_km = _$1.getLevel1_km();//1区间的距离
                    level1_price = _$1.getLevel1_price();//1区间的价格
                    level2_km = _$1.getLevel2_km();//2区间的距离
                    level2_price = _$1.getLevel2_price();//2区间的价格
                    level3_km = _$1.getLevel3_km();//3区间的距离
                    level3_price = _$1.getLevel3_price();//3区间的价格
                    level4_km = _$1.getLevel4_km();//4区间的距离
                    level4_price = _$1.getLevel4_price();//4区间的价格
                    level5_km = _$1.getLevel5_km();//5区间的距离
                    level5_price = _$1.getLevel5_price();//5区间的价格

                    //2人
                    level1_km2 = _$2.getLevel1_km();//1区间的距离
                    // Table for two passengers; the 3-to-6 groups below follow the same pattern.
                    level1_price2 = _$2.getLevel1_price();//1区间的价格
                    level2_km2 = _$2.getLevel2_km();//2区间的距离
                    level2_price2 = _$2.getLevel2_price();//2区间的价格
                    level3_km2 = _$2.getLevel3_km();//3区间的距离
                    level3_price2 = _$2.getLevel3_price();//3区间的价格
                    level4_km2 = _$2.getLevel4_km();//4区间的距离
                    level4_price2 = _$2.getLevel4_price();//4区间的价格
                    level5_km2 = _$2.getLevel5_km();//5区间的距离
                    level5_price2 = _$2.getLevel5_price();//5区间的价格
                    //3人
                    level1_km3 = _$3.getLevel1_km();//1区间的距离
                    level1_price3 = _$3.getLevel1_price();//1区间的价格
                    level2_km3 = _$3.getLevel2_km();//2区间的距离
                    level2_price3 = _$3.getLevel2_price();//2区间的价格
                    level3_km3 = _$3.getLevel3_km();//3区间的距离
                    level3_price3 = _$3.getLevel3_price();//3区间的价格
                    level4_km3 = _$3.getLevel4_km();//4区间的距离
                    level4_price3 = _$3.getLevel4_price();//4区间的价格
                    level5_km3 = _$3.getLevel5_km();//5区间的距离
                    level5_price3 = _$3.getLevel5_price();//5区间的价格
                    //4人
                    level1_km4 = _$4.getLevel1_km();//1区间的距离
                    level1_price4 = _$4.getLevel1_price();//1区间的价格
                    level2_km4 = _$4.getLevel2_km();//2区间的距离
                    level2_price4 = _$4.getLevel2_price();//2区间的价格
                    level3_km4 = _$4.getLevel3_km();//3区间的距离
                    level3_price4 = _$4.getLevel3_price();//3区间的价格
                    level4_km4 = _$4.getLevel4_km();//4区间的距离
                    level4_price4 = _$4.getLevel4_price();//4区间的价格
                    level5_km4 = _$4.getLevel5_km();//5区间的距离
                    level5_price4 = _$4.getLevel5_price();//5区间的价格

                    //5人
                    level1_km5 = _$5.getLevel1_km();//1区间的距离
                    level1_price5 = _$5.getLevel1_price();//1区间的价格
                    level2_km5 = _$5.getLevel2_km();//2区间的距离
                    level2_price5 = _$5.getLevel2_price();//2区间的价格
                    level3_km5 = _$5.getLevel3_km();//3区间的距离
                    level3_price5 = _$5.getLevel3_price();//3区间的价格
                    level4_km5 = _$5.getLevel4_km();//4区间的距离
                    level4_price5 = _$5.getLevel4_price();//4区间的价格
                    level5_km5 = _$5.getLevel5_km();//5区间的距离
                    level5_price5 = _$5.getLevel5_price();//5区间的价格

                    //6人
                    level1_km6 = _$6.getLevel1_km();//1区间的距离
                    level1_price6 = _$6.getLevel1_price();//1区间的价格
                    level2_km6 = _$6.getLevel2_km();//2区间的距离
                    level2_price6 = _$6.getLevel2_price();//2区间的价格
                    level3_km6 = _$6.getLevel3_km();//3区间的距离
                    level3_price6 = _$6.getLevel3_price();//3区间的价格
                    level4_km6 = _$6.getLevel4_km();//4区间的距离
                    level4_price6 = _$6.getLevel4_price();//4区间的价格
                    level5_km6 = _$6.getLevel5_km();//5区间的距离
                    level5_price6 = _$6.getLevel5_price();//5区间的价格
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Tools.DissmisProgressDialog();
                Log.i("SendMessageActivity", "获取计价规则---------------" + volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // The empty map still makes this a form POST without fields.
                return param;

            }
        };
        RideApplication.queue.add(request);


    }

    /**
     * 地址选择页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The place search returns result code 99 for both start and end picks. requestCode tells
        // them apart: 99 is the start and 100 is the destination.
        if (resultCode == 99) {
            // Clearing the count and fare forces a fresh count choice. Until then, passenger
            // repricing in getMoney returns early because the count label is empty.
            tvPassengerNum.setText("");
            etSendJourneyPrice.setText("");
            try {
                switch (requestCode) {
                    case 99:
                        // "qu" is the place's address text, "loc" is "lat,lng" and "city" is the
                        // city name; judgeSpecial and publishOrder use all three.
                        fromadd = data.getStringExtra("qu");
                        fromloc = data.getStringExtra("loc");
                        fromcity = data.getStringExtra("city");
                        // A missing or malformed "loc" throws here, and the catch below swallows
                        // it, leaving the earlier start coordinates in place.
                        ary1 = fromloc.split(",");
                        fromLat = Double.parseDouble(ary1[0]);
                        fromLng = Double.parseDouble(ary1[1]);
                        latLngFrom = new LatLng(fromLat, fromLng);
                        LatLonPoint latLonPoint2 = new LatLonPoint(fromLat, fromLng);
                        //逆地理编码获取完整的出发地址
                        geocoderSearch = new GeocodeSearch(this);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                // Only rCode 1000 with a formatted address updates the label and
                                // the fare; other codes are logged, and an empty result asks the
                                // user to pick again.
                                if (rCode == 1000) {
                                    if (result != null && result.getRegeocodeAddress() != null
                                            && result.getRegeocodeAddress().getFormatAddress() != null) {

                                        addressName = result.getRegeocodeAddress().getFormatAddress();
                                        tvStartPlace.setText(addressName);
                                        // The second setText replaces the formatted address, so
                                        // the label shows the picked city plus address text.
                                        tvStartPlace.setText(fromcity + fromadd);
                                        startcity = result.getRegeocodeAddress().getCity();
                                        // Chains on to the time picker when both places are set
                                        // and no time has been chosen yet.
                                        selectThings();
                                        //满足特殊路线时使用特殊路线价格
                                        if (isCar.equals("1")) {
                                            // A driver on a matching special route gets the fixed
                                            // price, formatted with "#.##", so "120.50" shows as
                                            // 120.5. All other cases reprice by distance.
                                            if (isSpecial && isSpecialPlace) {
                                                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                                price = decimalFormat.format(Float.valueOf(myPrice));
                                                etSendJourneyPrice.setText(price);

                                            } else {
                                                getMoney(latLngFrom, latLngTo, "1");
                                            }
                                        } else {
                                            // For passengers this returns early right after a
                                            // pick, because the count label was just cleared.
                                            getMoney(latLngFrom, latLngTo, tvPassengerNum.getText().toString());
                                        }
                                        Log.i("SendMessageActivity","逆地理编码出发地："+ addressName + "---------" + fromcity);
                                    }else {
                                        MyToast.showToast(SendMessageActivity.this,"请重新选择出发地");
                                    }
                                } else {
                                    Log.i("SendMessageActivity", "出发地逆地理编码出现错误：" + rCode);
                                }

                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint2, 200, GeocodeSearch.AMAP);
                        // The lookup is asynchronous, so judgeSpecial, called after this switch,
                        // has already updated isSpecialPlace by the time the callback reads it.
                        geocoderSearch.getFromLocationAsyn(query);
                        break;
                    case 100:
                        // Destination counterpart of the start case: it fills toadd, toloc and
                        // tocity, which judgeSpecial needs before it will run at all.
                        toadd = data.getStringExtra("qu");
                        toloc = data.getStringExtra("loc");
                        tocity = data.getStringExtra("city");
                        Log.i("SendMessageActivity", "to---:" + toadd + "---" + toloc);
                        ary2 = toloc.split(",");
                        toLat = Double.parseDouble(ary2[0]);
                        toLng = Double.parseDouble(ary2[1]);
                        latLngTo = new LatLng(toLat, toLng);
                        //逆地理编码获取完整的目的地地址
                        LatLonPoint latLonPoint = new LatLonPoint(toLat, toLng);

                        geocodeSearch2 = new GeocodeSearch(this);
                        geocodeSearch2.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                if (rCode == 1000) {
                                    if (result != null && result.getRegeocodeAddress() != null
                                            && result.getRegeocodeAddress().getFormatAddress() != null) {

                                        addressName = result.getRegeocodeAddress().getFormatAddress();
                                        // The label shows the picked city plus address text; the
                                        // formatted address is kept only in addressName for the
                                        // log.
                                        tvEndPlace.setText(tocity + toadd);
                                        endcity = result.getRegeocodeAddress().getCity();
                                        selectThings();
                                        // Same pricing choice as for the start place: fixed
                                        // special price for a driver on a matching route,
                                        // otherwise repricing by distance.
                                        if (isCar.equals("1")) {
                                            if (isSpecial && isSpecialPlace) {
                                                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                                                price = decimalFormat.format(Float.valueOf(myPrice));
                                                etSendJourneyPrice.setText(price);

                                            } else {
                                                getMoney(latLngFrom, latLngTo, "1");
                                            }
                                        } else {
                                            getMoney(latLngFrom, latLngTo, tvPassengerNum.getText().toString());
                                        }
                                        Log.i("SendMessageActivity","逆地理编码目的地："+ addressName + "---------" + tocity);
                                    }else {
                                        MyToast.showToast(SendMessageActivity.this,"请重新选择目的地");
                                    }

                                } else {
                                    Log.i("SendMessageActivity", "目的地逆地理编码出现错误：" + rCode);
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        RegeocodeQuery query2 = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

                        // Asynchronous like the start query; judgeSpecial runs before this
                        // callback does.
                        geocodeSearch2.getFromLocationAsyn(query2);

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //判断是否满足特殊路线
            judgeSpecial();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 时间选择器
     */
    private void setTime() {

        // The picker only allows times from 15 minutes to 30 days ahead and starts at now plus 15
        // minutes. The chosen time is written as "yyyy-MM-dd HH:mm", the pattern publishOrder
        // parses.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setMinMillseconds(System.currentTimeMillis() + fifteenMinutes)
                .setMaxMillseconds(System.currentTimeMillis() + thirtyDays)
                .setCurrentMillseconds(System.currentTimeMillis() + fifteenMinutes)
                .setToolBarTextColor(getResources().getColor(R.color.orange_ffa126))
                .setThemeColor(getResources().getColor(R.color.orange_ffa126))
                .setTitleStringId("时间选择")
                .setCyclic(false)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.orange_ffa126))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.orange_ffa126))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String str = sf.format(date);

                        Log.i("MainActivity", "时间：" + str);
                        tvStartTime.setText(str);

                        // After a time is set, the count picker opens at once, continuing the
                        // place, time and count sequence.
                        if (!tvStartTime.getText().equals("")) {
                            /**
                             * 直接弹出选择座位数的窗口
                             */
                            showNumberDialog();
                        }
                    }
                }).build();
        mDialogAll.show(getSupportFragmentManager(), "MONTH_DAY_HOUR_MIN");
    }

    /**
     * 计算费用(已定位)
     */
    public void getMoney(LatLng fromLoc, LatLng toLoc, String num) {

        // Needs both places and a count; any empty label skips repricing and leaves the shown fare
        // unchanged.
        if (tvStartPlace.getText().toString().equals("") || tvEndPlace.getText().toString().equals("") || tvPassengerNum.getText().toString().equals(""))
            return;
        // num must be a plain integer string. The picker provides "1" to "6", and drivers always
        // pass "1".
        personCount = Integer.parseInt(num.trim());

        if (latLngFrom != null && latLngTo != null) {
            // Straight-line distance: calculateLineDistance returns metres, so dividing by 1000
            // gives km, and 23,400 m becomes 23.4. If either point is missing, the previous
            // distance is reused.
            distance = AMapUtils.calculateLineDistance(latLngFrom, latLngTo) / 1000;
            Log.i("SendMessageActivity", "计算出来的距离为：" + latLngFrom.toString() + "---" + latLngTo.toString() + "---" + distance);
        }

        caculatePrice();

    }

    /**
     * 计算价格
     */
    private void caculatePrice() {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Starts at 0, so a distance above the tier-5 bound, or any call before the rules load,
        // leaves a fare of 0, which publishing rejects.
        money = 0;//超出最高区间时不计价
        if (isCar.equals("1")) {
            // Driver fares always use the one-person table. Example with level1_km 10,
            // level1_price 20, level2_km 50, level2_price 1.5: 30 km falls in tier 2, giving 20 +
            // 1.5 × (30 − 10) = 50.
            if (distance <= level1_km) {
                //在第一个区间时，使用1区间的价格
                money = level1_price;
            } else if (distance > level1_km && distance <= level2_km) {
                // The tier rate multiplies all of the distance beyond level1_km, not only the part
                // inside this tier.
                money = level1_price + level2_price * (distance - level1_km);
            } else if (distance > level2_km && distance <= level3_km) {
                // For example, with level3_km 100 and level3_price 1.2, an 80 km trip costs 20 +
                // 1.2 × (80 − 10) = 104.
                money = level1_price + level3_price * (distance - level1_km);
            } else if (distance > level3_km && distance <= level4_km) {
                money = level1_price + level4_price * (distance - level1_km);
            } else if (distance > level4_km && distance <= level5_km) {
                money = level1_price + level5_price * (distance - level1_km);
            }

            // For drivers, the stored and shown fare are the same, since drivers have no tip.
            price = decimalFormat.format(money);
            etSendJourneyPrice.setText(price);
        } else {
            // The passenger count picks the table. A count outside 1 to 6 matches no case and
            // leaves money at 0.
            switch (personCount) {
                case 1:
                    if (distance <= level1_km) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price;
                    } else if (distance > level1_km && distance <= level2_km) {
                        money = level1_price + level2_price * (distance - level1_km);
                    } else if (distance > level2_km && distance <= level3_km) {
                        money = level1_price + level3_price * (distance - level1_km);
                    } else if (distance > level3_km && distance <= level4_km) {
                        money = level1_price + level4_price * (distance - level1_km);
                    } else if (distance > level4_km && distance <= level5_km) {
                        money = level1_price + level5_price * (distance - level1_km);
                    }
                    break;
                case 2:
                    if (distance <= level1_km2) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price2;
                    } else if (distance > level1_km2 && distance <= level2_km2) {
                        money = level1_price2 + level2_price2 * (distance - level1_km2);
                    } else if (distance > level2_km2 && distance <= level3_km2) {
                        money = level1_price2 + level3_price2 * (distance - level1_km2);
                    } else if (distance > level3_km2 && distance <= level4_km2) {
                        money = level1_price2 + level4_price2 * (distance - level1_km2);
                    } else if (distance > level4_km2 && distance <= level5_km2) {
                        money = level1_price2 + level5_price2 * (distance - level1_km2);
                    }
                    break;
                case 3:
                    if (distance <= level1_km3) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price3;
                    } else if (distance > level1_km3 && distance <= level2_km3) {
                        money = level1_price3 + level2_price3 * (distance - level1_km3);
                    } else if (distance > level2_km3 && distance <= level3_km3) {
                        money = level1_price3 + level3_price3 * (distance - level1_km3);
                    } else if (distance > level3_km3 && distance <= level4_km3) {
                        money = level1_price3 + level4_price3 * (distance - level1_km3);
                    } else if (distance > level4_km3 && distance <= level5_km3) {
                        money = level1_price3 + level5_price3 * (distance - level1_km3);
                    }
                    break;
                case 4:
                    if (distance <= level1_km4) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price4;
                    } else if (distance > level1_km4 && distance <= level2_km4) {
                        money = level1_price4 + level2_price4 * (distance - level1_km4);
                    } else if (distance > level2_km4 && distance <= level3_km4) {
                        money = level1_price4 + level3_price4 * (distance - level1_km4);
                    } else if (distance > level3_km4 && distance <= level4_km4) {
                        money = level1_price4 + level4_price4 * (distance - level1_km4);
                    } else if (distance > level4_km4 && distance <= level5_km4) {
                        money = level1_price4 + level5_price4 * (distance - level1_km4);
                    }
                    break;
                case 5:
                    if (distance <= level1_km5) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price5;
                    } else if (distance > level1_km5 && distance <= level2_km5) {
                        money = level1_price5 + level2_price5 * (distance - level1_km5);
                    } else if (distance > level2_km5 && distance <= level3_km5) {
                        money = level1_price5 + level3_price5 * (distance - level1_km5);
                    } else if (distance > level3_km5 && distance <= level4_km5) {
                        money = level1_price5 + level4_price5 * (distance - level1_km5);
                    } else if (distance > level4_km5 && distance <= level5_km5) {
                        money = level1_price5 + level5_price5 * (distance - level1_km5);
                    }
                    break;
                case 6:
                    if (distance <= level1_km6) {
                        //在第一个区间时，使用1区间的价格
                        money = level1_price6;
                    } else if (distance > level1_km6 && distance <= level2_km6) {
                        money = level1_price6 + level2_price6 * (distance - level1_km6);
                    } else if (distance > level2_km6 && distance <= level3_km6) {
                        money = level1_price6 + level3_price6 * (distance - level1_km6);
                    } else if (distance > level3_km6 && distance <= level4_km6) {
                        money = level1_price6 + level4_price6 * (distance - level1_km6);
                    } else if (distance > level4_km6 && distance <= level5_km6) {
                        money = level1_price6 + level5_price6 * (distance - level1_km6);
                    }
                    break;
            }
            //显示的价格包含小费
            int tip = 0;
            // Adds the tip already chosen in the sheet. An empty label counts as 0; the label
            // otherwise holds a bare integer such as "6".
            if (!TextUtils.isEmpty(tvTipMoney.getText().toString().trim())) {
                tip = Integer.valueOf(tvTipMoney.getText().toString().trim());
            }
            // price keeps the fare without the tip for publishing, while the label shows fare plus
            // tip; 45.5 with a 6 tip shows 51.5.
            price = decimalFormat.format(money);
            etSendJourneyPrice.setText(decimalFormat.format(money + tip));
        }
    }

    public void selectThings() {
        // Opens the time picker only once both places are filled and no time is set yet; the
        // location and geocoding callbacks call this after each place is set.
        if (!tvStartPlace.getText().toString().equals("") && !tvEndPlace.getText().toString().equals("")) {

            if (tvStartTime.getText().toString().equals("")) {

                setTime();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed if it was ever created, so it cannot outlive the activity.
        if (peoplewindow != null) {
            peoplewindow.dismiss();
        }
        // The map needs each activity lifecycle event forwarded, here and in the three methods
        // below.
        mMapView.onDestroy();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own view state into the same bundle that onCreate later passes
        // back to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
