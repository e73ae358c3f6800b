/*
 * Drives the home screen of a ride-sharing app: a banner carousel, a list of nearby trips for the
 * user's chosen role (passenger or car owner) or a list of bus lines, and a prompt strip that
 * points the user to verification, pending orders or insurance. Each network call posts the
 * session read from SPUtils, and several also post an MD5 token built from their fields plus a
 * fixed suffix; the response callbacks then update views directly. The shared fields type, isBus
 * and toCity decide which list endpoint runs on refresh, resume, scroll-to-bottom and destination
 * choice. namestate and carstate, filled by getVerifiationState, decide whether publishing and
 * opening passenger trips are allowed. Several requests cancel an earlier call of the same kind by
 * Volley tag before being queued again.
 */
package com.zaltenix.ride.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.BusAdaper;
import com.zaltenix.ride.adpter.CarOwnerAdapter;
import com.zaltenix.ride.adpter.PassengersAdapter;
import com.zaltenix.ride.bean.CarInsuranceBean;
import com.zaltenix.ride.bean.CityListBean;
import com.zaltenix.ride.bean.CommonBusBean;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.bean.MyOrderBean;
import com.zaltenix.ride.bean.UserInforBean;
import com.zaltenix.ride.event.EventChooseDestination;
import com.zaltenix.ride.helpervolley.NetValue;
import com.zaltenix.ride.newactivity.ApplyLineActivity;
import com.zaltenix.ride.newactivity.BusTicketActivity;
import com.zaltenix.ride.newactivity.CarInsuranceVerifyActivity;
import com.zaltenix.ride.newactivity.CarOwnerVerifyActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.MapActivity2;
import com.zaltenix.ride.newactivity.OrderBusActivity;
import com.zaltenix.ride.newactivity.PersonalCenterActivity;
import com.zaltenix.ride.newactivity.RealNameVerifyActivity;
import com.zaltenix.ride.newactivity.SendMessageActivity;
import com.zaltenix.ride.newactivity.WebViewActivity;
import com.zaltenix.ride.newactivity.WeekendTripActivity;
import com.zaltenix.ride.popupwindow.DestinatioinPopupWindow;
import com.zaltenix.ride.utils.DateChange;
import com.zaltenix.ride.utils.EventManager;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.PayResult;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.zaltenix.ride.widget.NetworkImageHolderView;
import com.zaltenix.ride.widget.SpacesItemDecoration;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页活动页面fragment
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    @BindView(R.id.cycleRotationView)
    ConvenientBanner cycleRotationView;
    @BindView(R.id.tv_publish_tip)
    TextView tvPublishTip;
    @BindView(R.id.btn_send_message)
    TextView btnSendMessage;
    @BindView(R.id.rb_bus)
    RadioButton rbBus;
    @BindView(R.id.rb_car)
    RadioButton rbCar;
    @BindView(R.id.rg_choose_car)
    RadioGroup rgChooseCar;
    @BindView(R.id.ll_lunbotu)
    LinearLayout llLunbotu;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_who)
    TextView tvWho;
    @BindView(R.id.ll_local)
    LinearLayout llLocal;
    @BindView(R.id.rg_bus)
    RadioGroup rgBus;
    @BindView(R.id.rb_bus_ticket)
    RadioButton rbBusTicket;
    @BindView(R.id.rb_weekend_trip)
    RadioButton rbWeekendTrip;
    @BindView(R.id.rb_order_bus)
    RadioButton rbOrderBus;
    @BindView(R.id.ll_switch)
    LinearLayout llSwitch;
    /**
     * One RecyclerView serves the bus, car-owner and passenger lists; every load sets a freshly
     * built adapter on it rather than updating the old one.
     */
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Besides feeding the list, a non-null adapter is what the scroll listener checks to know that
     * a first page for that role has loaded before it asks for more.
     */
    PassengersAdapter passengerAdapter;
    CarOwnerAdapter carAdapter;
    String msg;
    /**
     * Scratch result shared by isPassenger and iscarower; both overwrite it on every call.
     */
    boolean flag;
    /**
     * Replaced wholesale by each bus response; the item click handler reads it by position, so it
     * must stay in step with busAdaper.
     */
    private List<CommonBusBean.CommonBusDataBean> listBus;
    private BusAdaper busAdaper;
    /**
     * True while the bus tab is checked; refresh and onResume then load bus lines instead of the
     * role list, and load-more is skipped.
     */
    private boolean isBus;
    /**
     * "0" means passenger and "1" means car owner, as set by imPassenger and imCarOwner; it is
     * sent as iscar by getUnresolved and getMoreData and chooses the branch in most callbacks. The
     * default "1" matches the car-owner fallback in initWho.
     */
    String type = "1";
    Intent intent;
    private ArrayList<MyOrder> listsCarOwner;
    private ArrayList<MyOrder> listsPassenger;
    /**
     * Set just before getMoreData and cleared in both of its callbacks, so repeated bottom-scroll
     * events while a page is in flight do not queue duplicate requests.
     */
    boolean isLoading;
    @BindView(R.id.iv_no_data)
    TextView ivNoData;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.tv_unresolved)
    TextView tvUnresolved;
    private PopupWindow whoPop;
    /**
     * Set true when a list response holds 10 or more rows, false otherwise.
     */
    boolean ismore = false;
    /**
     * Timestamp computed by getBanner right before its request; stays null if the current time
     * cannot be parsed on the first call.
     */
    String timeS = null;
    @BindView(R.id.tv_destination)
    TextView tvDestination;
    @BindView(R.id.tv_suround_passenger)
    TextView tvSuroundPassenger;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_recommend_line)
    TextView tvRecommendLine;
    private DestinatioinPopupWindow dstinatioinPopupWindow;
    /**
     * Per-role page counters for load-more; full list loads reset both to 0 and getMoreData
     * increments before requesting, so the first load-more asks for page 1.
     */
    int passengerPage = 0;
    int carOwnerPage = 0;
    /**
     * Destination filter sent as tocity; an empty string means every destination. Cleared whenever
     * the role is switched.
     */
    private String toCity = "";
    /**
     * Refilled in place by getCityList with a leading "全部目的地" entry; this same object is handed to
     * the destination popup when it is first built.
     */
    private ArrayList<CityListBean.DataBean> citys = new ArrayList<>();
    /**
     * The ticket dialog from the most recent bus item click; pay dismisses it after a successful
     * payment.
     */
    private AlertDialog payDialog;
    /**
     * Copies of the last verification response; both stay null until getVerifiationState gets an
     * answer, which btn_send_message checks for carstate.
     */
    private String namestate;
    private String carstate;
    /**
     * Written by ifCanPublish; the send button stays clickable either way, and this flag decides
     * whether a tap opens the publisher or shows a toast.
     */
    private boolean canPublish = true;


    /**
     * Sets up the view, event subscriptions and list layout, then fires the first loads; initWho
     * runs before getCityList and getVerifiationState because it sets type, which both of those
     * read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        EventManager.registEventBus(this);
        // The spinner stays on until the first list response or error turns it off.
        refreshLayout.setRefreshing(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new SpacesItemDecoration(15));
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, whose
        // scroll listener is what triggers load-more.
        rv.setNestedScrollingEnabled(false);
        getBanner();
        initWho();
        initListener();
        getUserInfor();
        getCityList();
        getVerifiationState();
        return view;
    }

    /**
     * Restores the saved role: a stored "0" selects passenger, while any other value, including an
     * empty one, selects car owner. Either path also starts the first list load.
     */
    private void initWho() {
        String who = SPUtils.getInstance(getActivity()).takeIsCar();
        if (!TextUtils.isEmpty(who)) {
            if (who.equals("0")) {
                imPassenger();
            } else {
                imCarOwner();
            }
        } else {
            imCarOwner();
        }
    }

    /**
     * Fetches the user's verification states, stores them in SPUtils and in fields, and then
     * decides what the prompt strip and publish button show. A passenger goes straight to the
     * publish check and pending-order count. A car owner must first have namestate "2" and then
     * carstate "2"; any other value shows a prompt that opens the matching verification screen and
     * disables the publish button.
     */
    private void getVerifiationState() {
        // Called from onCreateView, onResume, setUserVisibleHint and both role switches;
        // cancelling by tag leaves only the newest request in flight.
        RideApplication.queue.cancelAll("getVerifiationState");

        String url = "http://203.0.113.1/test/index.php?c=member&a=getUserInfo";
        Log.e(TAG, "url: " + url);
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
       final  String uid = SPUtils.getInstance(getActivity()).takeUid();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "getVerifiationState: " + s);
                UserInforBean bean = new Gson().fromJson(s, UserInforBean.class);
                // Any flag other than "Success" leaves the prompt strip and button as they were.
                if (bean.getFlag().equals("Success")) {
                    UserInforBean.DataBean data = bean.getData();
                    namestate = data.getNamestate();
                    carstate = data.getCarstate();
                    SPUtils.getInstance(getActivity()).saveNamestate(namestate);
                    SPUtils.getInstance(getActivity()).saveCarstate(carstate);
                    // type is read when the response arrives, so a role switched while the request
                    // was pending is the one that gets evaluated.
                    if (type.equals("0")) {
                        ifCanPublish();
                        getUnresolved();
                    } else {
                        // Real-name verification is checked first, so a car owner missing both
                        // sees only the real-name prompt until that one is done.
                        if (!namestate.equals("2")) {
                            tvUnresolved.setText("去完成实名认证");
                            tvUnresolved.setVisibility(View.VISIBLE);
                            // Unlike the not-allowed case in ifCanPublish, the button is disabled
                            // here, so taps do nothing until verification is complete.
                            btnSendMessage.setEnabled(false);
                            btnSendMessage.setBackgroundResource(R.drawable.shape_gray_round);
                            tvUnresolved.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), RealNameVerifyActivity.class);
                                    intent.putExtra("namestate", namestate);
                                    startActivity(intent);
                                }
                            });
                        } else if (!carstate.equals("2")) {
                            //如果是车主未完成车主认证
                            tvUnresolved.setText("去完成车主认证");
                            tvUnresolved.setVisibility(View.VISIBLE);
                            btnSendMessage.setEnabled(false);
                            btnSendMessage.setBackgroundResource(R.drawable.shape_gray_round);
                            tvUnresolved.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), CarOwnerVerifyActivity.class);
                                    intent.putExtra("carstate", carstate);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ifCanPublish();
                            getUnresolved();
                        }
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
                map.put("uid", uid);
                map.put("session", session);
                return map;
            }
        };
        request.setTag("getVerifiationState");
        RideApplication.queue.add(request);

    }

    //获取目的地
    private void getCityList() {
        // Replaces any pending destination-list request with a new one for the current city and
        // role.
        RideApplication.queue.cancelAll("getCityList");
        String url = NetValue.getCityList;
        Log.e(TAG, "url: " + url);
        final String city = SPUtils.getInstance(getActivity()).takeCity();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        final StringBuffer iscar = new StringBuffer();
        // The role is inverted for iscar: a car owner ("1") sends "0" and a passenger ("0") sends
        // "1".
        if (type.equals("1")) {
            //我是车主
            iscar.append("0");
        } else {
            //我是乘客
            iscar.append("1");
        }
        final String token;
        // The token hashes the same fields in the same order as the posted params, e.g. a car
        // owner in city X hashes "iscar=0&fromcity=X" followed by the suffix.
        String md5 = "iscar=" + iscar + "&fromcity=" + city + "YOUR_SIGN_KEY";
        token = MD5Util.md5(md5);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "getCityList: " + s);
                CityListBean cityListBean = new Gson().fromJson(s, CityListBean.class);
                if (cityListBean.getFlag().equals("Success")) {
                    // The list is cleared and refilled rather than replaced, so the object already
                    // passed to the destination popup sees the new entries.
                    if (citys == null) {
                        citys = new ArrayList<>();
                    }
                    citys.clear();
                    //先添加一个人默认的目的地
                    CityListBean.DataBean dataBean1 = new CityListBean.DataBean();
                    dataBean1.setSelected(true);
                    dataBean1.setTocity("全部目的地");
                    citys.add(dataBean1);

                    List<CityListBean.DataBean> data = cityListBean.getData();
                    citys.addAll(data);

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
                map.put("fromcity", city);
                map.put("iscar", iscar.toString());
                map.put("session", session);
                map.put("token", token);
                return map;
            }
        };
        request.setTag("getCityList");
        RideApplication.queue.add(request);
    }

    /**
     * Wires pull-to-refresh, bottom-of-scroll paging and the car/bus tab switch.
     */
    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the greeting, the banner and whichever list the current mode
                // shows; verification state and the destination list are not reloaded here.
                getUserInfor();
                getBanner();
                if (isBus) {
                    getBusData();
                } else {
                    if (type.equals("0")) {
                        getallCarOwner();
                    } else if (type.equals("1")) {
                        getallPassenger();
                    }
                }
            }
        });
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY > oldScrollY) {
                    Log.i(TAG, "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    Log.i(TAG, "Scroll UP");
                }

                if (scrollY == 0) {
                    Log.i(TAG, "TOP SCROLL");
                }

                // The bottom is reached when scrollY equals content height minus viewport height,
                // e.g. content 2400 px in a 1600 px viewport fires at scrollY 800. Bus mode never
                // pages.
                if (!isBus && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");
                    if (type.equals("0")) {
                        //车主数据
                        if (carAdapter != null) {
                            // Paging needs both a loaded adapter for the current role and no
                            // request already in flight.
                            if (!isLoading) {
                                isLoading = true;
                                getMoreData();
                            }
                        }

                    } else if (type.equals("1")) {
                        if (passengerAdapter != null) {
                            if (!isLoading) {
                                isLoading = true;
                                getMoreData();
                            }
                        }
                    }
                }
            }
        });
        rgChooseCar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    // Car tab: empties the bus list, restores the role controls, refreshes the
                    // pending-order prompt and reloads the current role's list.
                    case R.id.rb_car:
                        isBus = false;
                        btnSendMessage.setVisibility(View.VISIBLE);
                        llSwitch.setVisibility(View.VISIBLE);
                        // The list is cleared only when an adapter exists, so notifyDataSetChanged
                        // always has a target.
                        if (listBus != null) {
                            if (busAdaper != null) {
                                listBus.clear();
                                busAdaper.notifyDataSetChanged();
                            }
                        }
                        rbCar.setBackgroundResource(R.drawable.orange_back);
                        rbBus.setBackground(null);
                        rgBus.setVisibility(View.GONE);
                        tvRecommendLine.setVisibility(View.GONE);
                        tvSuroundPassenger.setVisibility(View.VISIBLE);
                        getUnresolved();
                        if (type.equals("0")) {
                            getallCarOwner();
                        } else if (type.equals("1")) {
                            getallPassenger();
                        }
                        break;
                    // Bus tab: hides publishing, the role switch and the prompt strip, empties
                    // both role lists and loads bus lines.
                    case R.id.rb_bus:
                        isBus = true;
                        btnSendMessage.setVisibility(View.GONE);
                        llSwitch.setVisibility(View.GONE);
                        //隐藏去认证模块
                        tvUnresolved.setVisibility(View.GONE);
                        if (listsCarOwner != null) {
                            //清空附近车主的列表
                            if (carAdapter != null) {
                                listsCarOwner.clear();
                                carAdapter.notifyDataSetChanged();
                            }
                        }
                        if (listsPassenger != null) {
                            //清空附近乘客的列表
                            if (passengerAdapter != null) {
                                listsPassenger.clear();
                                passengerAdapter.notifyDataSetChanged();
                            }
                        }
                        rbBus.setBackgroundResource(R.drawable.orange_back);
                        rbCar.setBackground(null);
                        tvSuroundPassenger.setVisibility(View.GONE);
                        rgBus.setVisibility(View.VISIBLE);
                        tvRecommendLine.setVisibility(View.VISIBLE);
                        getBusData();
                        break;
                }
            }
        });

    }

    /**
     * Asks the server how many orders await the user in the current role, signing
     * "uid=<uid>&iscar=<type>" plus the suffix. A count above zero shows a prompt that moves the
     * host activity's pager to page 1, which assumes the host is MainActivity2. With no pending
     * orders, a car owner goes on to the insurance check and a passenger's prompt is hidden.
     */
    private void getUnresolved() {
        RideApplication.queue.cancelAll("unresolved");
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        final String uid = SPUtils.getInstance(getActivity()).takeUid();
        final String md5 = "uid=" + uid + "&iscar=" + type + "YOUR_SIGN_KEY";
        String token = MD5Util.md5(md5);

        String url = "http://203.0.113.1/test/index.php?c=Order&a=getNewsNum";
        Log.e(TAG, "url: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "getUnresolved: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("Success")) {
                        int data = jsonObject.getInt("data");
                        // A non-"Success" flag, or a malformed body that lands in the catch,
                        // leaves the prompt unchanged.
                        if (data > 0) {
                            tvUnresolved.setText("您有订单等待处理");
                            tvUnresolved.setVisibility(View.VISIBLE);
                            tvUnresolved.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((MainActivity2) getActivity()).mViewPager.setCurrentItem(1);
                                }
                            });
                        } else {
                            if (type.equals("1")) {
                                //如果是车主身份
                                getInsuranceInfor();
                            } else {
                                tvUnresolved.setVisibility(View.GONE);
                            }
                        }
                    }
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
                map.put("iscar", type);
                map.put("session", session);
                map.put("token", token);
                return map;
            }
        };
        stringRequest.setTag("unresolved");
        RideApplication.queue.add(stringRequest);
    }

    /**
     * 获取车辆保险信息
     */
    private void getInsuranceInfor() {
        final String uid = SPUtils.getInstance(getActivity()).takeUid();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        String uploadURL = NetValue.getIns;
        StringRequest request = new StringRequest(Request.Method.POST, uploadURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, "getInsuranceInfor: " + s);
                        CarInsuranceBean bean = new Gson().fromJson(s, CarInsuranceBean.class);
                        if (bean.getFlag().equals("Success")) {
                            CarInsuranceBean.DataBean data = bean.getData();
                            if (!data.getInsurance().equals("4")) {
                                tvUnresolved.setText("您的车辆保单未认证");
                                tvUnresolved.setVisibility(View.VISIBLE);
                                tvUnresolved.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), CarInsuranceVerifyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                tvUnresolved.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            /** 再这里设置请求的参数（post请求） */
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

    //获取用户信息
    private void getUserInfor() {
        String uid = SPUtils.getInstance(getActivity()).takeUid();
        String session = new SPUtils(getActivity()).takeSession_id();
        String url = "http://203.0.113.1/test/index.php?c=member&a=getUserInfo&uid=" + uid + "&session=" + session;
        // 日志中不输出session
        Log.e(TAG, "url: " + url.substring(0, url.indexOf("&session=")));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("LeftMenuFragment", "获取的个人信息---" + s);
                try {
                    JSONObject root = new JSONObject(s);
                    String flag = root.getString("flag");
                    if (flag.equals("Success")) {
                        JSONObject data = root.getJSONObject("data");
                        String nickname = data.getString("nickname");
                        // An empty nickname keeps whatever greeting the layout already shows; the
                        // null check covers a response arriving after the view binding is gone.
                        if (!TextUtils.isEmpty(nickname)) {
                            if (tvName != null) {
                                tvName.setText(nickname + "，您好");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("LeftMenuFragment", "网络获取数据出现错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        RideApplication.queue.add(request);
    }

    //获取顺路行程的列表
    private void getBusData() {
        // Cancels requests tagged "car", the tag the role list loads use, so a late car-owner or
        // passenger response cannot overwrite the bus list.
        RideApplication.queue.cancelAll("car");
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        // Every "市" is removed from the stored city before sending, e.g. "杭州市" becomes "杭州".
        final String writeCity = SPUtils.getInstance(getActivity()).takeCity().replace("市", "");
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=getInnerCityList";
        Log.e(TAG, "url: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.setRefreshing(false);
                Log.e(TAG, "getBusData: " + s);
                CommonBusBean commonBusBean = new Gson().fromJson(s, CommonBusBean.class);
                if (commonBusBean.getFlag().equals("Success")) {
                    listBus = commonBusBean.getData();
                    if (listBus.size() == 0) {
                        ivNoData.setVisibility(View.VISIBLE);
                        llLocal.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);
                    } else {
                        ivNoData.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                        llLocal.setVisibility(View.VISIBLE);
                    }

                    busAdaper = new BusAdaper(getActivity(), listBus);
                    rv.setAdapter(busAdaper);
                    busAdaper.setOnItemClickListener(new BusAdaper.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // A ticket count of "0" only shows a no-seats toast; any other value
                            // opens the purchase dialog.
                            if (listBus.get(position).getTicket_num().equals("0")) {
                                Toast.makeText(getActivity(), "已经没有座位了哦~", Toast.LENGTH_SHORT).show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_buy_bus_ticket, null);

                                TextView tvTime = (TextView) view1.findViewById(R.id.tv_time);
                                TextView tvCarNum = (TextView) view1.findViewById(R.id.tv_car_num);
                                TextView tvFrom = (TextView) view1.findViewById(R.id.tv_car_ower_from);
                                TextView tvTo = (TextView) view1.findViewById(R.id.tv_carower_destination);
                                TextView tvPrice = (TextView) view1.findViewById(R.id.tv_price);

                                String start_time = listBus.get(position).getStart_time();
                                // Drops the last three characters, e.g. "08:30:00" shows as
                                // "08:30"; a value shorter than three characters would throw here.
                                tvTime.setText(start_time.substring(0, start_time.length() - 3));
                                tvCarNum.setText(listBus.get(position).getCar_num());
                                tvFrom.setText(listBus.get(position).getFrom_addr());
                                tvTo.setText(listBus.get(position).getTo_addr());
                                tvPrice.setText(listBus.get(position).getPrice());
                                view1.findViewById(R.id.bt_buy_bus_ticket).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // position is final so this listener can read the same row
                                        // when the buy button is tapped later.
                                        buyBusTicket(listBus.get(position).getId(), listBus.get(position).getPrice());
                                    }
                                });
                                builder.setView(view1);
                                payDialog = builder.show();
                                // The dialog cannot be closed by tapping outside; pay dismisses it
                                // when payment succeeds.
                                payDialog.setCanceledOnTouchOutside(false);
                            }

                        }
                    });
                    rv.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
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
        // The "bus" tag lets getallCarOwner and getallPassenger cancel this request when the user
        // returns to the role lists.
        stringRequest.setTag("bus");
    }

    //购票
    private void buyBusTicket(String car_id, final String price) {
        final String uid = new SPUtils(getActivity()).takeUid();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        String md5 = "uid=" + uid + "&car_id=" + car_id + "YOUR_SIGN_KEY";
        final String token = MD5Util.md5(md5);
        String url = "http://203.0.113.1/test/index.php?c=Appxb&a=creatOrder";
        Log.e(TAG, "url: " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.setRefreshing(false);
                Log.e(TAG, "buyBusTicket: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");

                    pay(data, msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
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
     * Runs the payment on a new thread because PayTask.pay blocks until the payment UI returns a
     * result string. The order string is paid only when msg equals the MD5 of data plus the
     * suffix; any mismatch ends silently with no payment screen.
     */
    private void pay(final String data, final String msg) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                String md5 = data + "YOUR_SIGN_KEY";
                String token = MD5Util.md5(md5);
                // 校验订单信息的签名
                if (msg.equals(token)) {
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(data, true);

                    // PayResult parses the raw result string so its status code can be compared.
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // On success the purchase dialog is closed and the ticket list opens.
                        payDialog.dismiss();
                        startActivity(new Intent(getActivity(), BusTicketActivity.class));

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                    }

                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Loads banner images and their link targets for the saved province and rebuilds the carousel
     * pages on each success.
     */
    private void getBanner() {
        String url = "http://203.0.113.1/test/index.php?c=Center&a=getAds";
        Log.e(TAG, "url: " + url);
        final String pro = SPUtils.getInstance(getActivity()).takeProvince();
        String time = Tools.getCurrentTime();
        // timeS is recomputed from the current time on each call; a ParseException leaves the
        // previous value, or null on the first call.
        try {
            timeS = DateChange.mydateToStamp(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String type = this.type;
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "获取的轮播的数据：" + s);
                try {
                    JSONObject root = new JSONObject(s);
                    String flag = root.getString("flag");
                    if (flag.equals("Success")) {
                        JSONArray data = root.getJSONArray("data");
                        final ArrayList<String> imgs = new ArrayList<>();
                        final ArrayList<String> urls = new ArrayList<>();
                        // imgs and urls are filled in the same order, so a carousel position
                        // indexes both lists; each atimg is appended to the server's base path.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String atimg = object.getString("atimg");
                            imgs.add("http://203.0.113.1/test/" + atimg);
                            String atsrc = object.getString("atsrc");
                            urls.add(atsrc);
                        }

                        cycleRotationView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, imgs).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        String url = urls.get(position);
                                        // A banner whose atsrc is empty is not clickable in
                                        // effect; only a non-empty link opens WebViewActivity.
                                        if (!TextUtils.isEmpty(url)) {
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("url", url);
                                            startActivity(intent);
                                        }
                                    }
                                });


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "获取轮播的数据错误：" + volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("pro", pro);
                map.put("timeS", timeS);
                map.put("session", session);
                return map;
            }
        };
        RideApplication.queue.add(request);
    }


    /**
     * Switches to passenger mode: loads the car-owner trips a passenger browses, updates the
     * labels and sets type to "0". getallCarOwner posts fixed parameters, so setting type after
     * the call does not change its request.
     */
    private void imPassenger() {
        getallCarOwner();
        //“我是乘客”我拿  车主--》“我是乘客”
        tvWho.setText("我是乘客");
        tvPublishTip.setText("发布行程，寻找顺路车主");
        tvSuroundPassenger.setText("附近车主");
        type = "0";
    }

    /**
     * Switches to car-owner mode: loads the passenger trips a car owner browses and sets type to
     * "1"; getallPassenger's request likewise does not depend on type.
     */
    private void imCarOwner() {
        getallPassenger();
        //“我是车主”我拿  乘客--》“我是车主”
        tvWho.setText("我是车主");
        tvPublishTip.setText("发布行程，寻找顺路乘客");
        type = "1";
        tvSuroundPassenger.setText("附近乘客");
    }

    /**
     * Fetches the next page of the current role's list through OkHttpUtils and appends it to the
     * list the last full load built. Each role keeps its own counter: type "0" advances
     * passengerPage and type "1" advances carOwnerPage, and the counter moves forward before the
     * request is sent.
     */
    private void getMoreData() {
        String url = "http://203.0.113.1/test/index.php?c=Order&a=homeSearch";
        Log.e(TAG, "url: " + url);
        final String fromcity = SPUtils.getInstance(getActivity()).takeCity();
        final String pagecount = "20";
        final int page;
        if (type.equals("0")) {
            passengerPage++;
            page = passengerPage;
        } else {
            carOwnerPage++;
            page = carOwnerPage;
        }
        final String token;

        // Signed in posted order, e.g. a car owner in city X asking for page 2 hashes
        // "iscar=1&fromcity=X&page=2&pagecount=20" plus the suffix; tocity is posted but not
        // signed.
        final String md5 = "iscar=" + type + "&fromcity=" + fromcity + "&page=" + String.valueOf(page) + "&pagecount=" + pagecount + "YOUR_SIGN_KEY";
        token = MD5Util.md5(md5);
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        Map<String, String> map = new HashMap<>();
        map.put("iscar", type);
        map.put("fromcity", fromcity);
        map.put("page", String.valueOf(page));
        map.put("pagecount", pagecount);
        map.put("token", token);
        map.put("session", session);
        map.put("tocity", toCity);

        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                isLoading = false;
                Log.i(TAG, "加载更多数据的时候出现错误：" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {//id是请求的标识码
                isLoading = false;
                Log.i(TAG, "获取到的更多的数据:" + response);
                try {
                    JSONObject root = new JSONObject(response);
                    String flag = root.getString("flag");
                    if (flag.equals("Success")) {
                        final ArrayList<MyOrder> lists = new ArrayList<>();
                        JSONArray data = root.getJSONArray("data");
                        // An empty page changes nothing on screen, but the counter stays advanced,
                        // so the next bottom scroll asks for the following page.
                        if ((data.length()) > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                MyOrder order = new MyOrder();
                                order.setUid(jsonObject.getString("uid"));
                                order.setOid(jsonObject.getString("oid"));
                                order.setFromcity(jsonObject.getString("fromcity"));
                                order.setFromadd(jsonObject.getString("fromadd"));
                                order.setTocity(jsonObject.getString("tocity"));
                                order.setToadd(jsonObject.getString("toadd"));
                                order.setSitcount(jsonObject.getString("sitcount"));
                                order.setSucount(jsonObject.getString("sucount"));
                                order.setStarttime(jsonObject.getString("starttime"));
                                order.setCardesc(jsonObject.getString("cardesc"));
                                order.setNickname(jsonObject.getString("nickname"));
                                order.setSex(jsonObject.getString("sex"));
                                order.setMycount(jsonObject.getString("mycount"));
                                order.setMoney(jsonObject.getString("money"));
                                order.setOrder_type(jsonObject.getString("order_type"));
                                order.setMessage(jsonObject.getString("message"));
                                lists.add(order);
                            }
                            Log.i("ListMoreDataActivity", "获取的数据长度：" + data.length());
                            // Fewer than 10 rows marks the list as having no more data.
                            if (data.length() < 10) {
                                ismore = false;
                            } else {
                                ismore = true;
                            }
                            if (type.equals("0")) {
                                // Appends to listsCarOwner and then sets a new adapter on the same
                                // list object rather than notifying the old one.
                                listsCarOwner.addAll(lists);

                                //更新数据
                                carAdapter = new CarOwnerAdapter(getActivity(), listsCarOwner);
                                rv.setAdapter(carAdapter);
                                carAdapter.setOnItemClickListener(new CarOwnerAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        MyOrder order = listsCarOwner.get(position);
                                        if (order != null) {
                                            startActivity(new Intent(getActivity(), MapActivity2.class).putExtra("oid", order.getOid()));
                                        }
                                    }
                                });

                            } else {
                                listsPassenger.addAll(lists);
                                //更新数据
                                passengerAdapter = new PassengersAdapter(listsPassenger, getActivity());
                                rv.setAdapter(passengerAdapter);
                                passengerAdapter.setOnItemClickListener(new PassengersAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        MyOrder order = listsPassenger.get(position);
                                        // Passenger trips open the map only for a user whose
                                        // stored name and car states both pass iscarower.
                                        if (iscarower()) {
                                            if (order != null) {
                                                startActivity(new Intent(getActivity(), MapActivity2.class).putExtra("oid", order.getOid()));
                                            }
                                        } else {
                                            MyToast.showToast(getActivity(), "未车主认证或正在认证中！");
                                        }

                                    }
                                });
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loads the first page of car-owner trips (iscar "0", page 0, 20 per page, filtered by toCity)
     * and rebuilds listsCarOwner from scratch. Both page counters are reset, so load-more starts
     * again from page 1. The spinner and progress dialog are dismissed on success and on error
     * alike.
     */
    private void getallCarOwner() {
        // Cancels a pending bus request so it cannot replace this list's adapter when it returns.
        RideApplication.queue.cancelAll("bus");
        passengerPage = 0;
        carOwnerPage = 0;
        String url = "http://203.0.113.1/test/index.php?c=Order&a=homeSearch";
        Log.e(TAG, "url: " + url);
        final String fromcity = SPUtils.getInstance(getActivity()).takeCity();
        String md5 = "iscar=" + "0" + "&fromcity=" + fromcity + "&page=" + "0" + "&pagecount=" + 20 + "YOUR_SIGN_KEY";
        final String token = MD5Util.md5(md5);
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.setRefreshing(false);
                Tools.DissmisProgressDialog();
                MyOrderBean myOrderBean = new Gson().fromJson(s, MyOrderBean.class);
                if (myOrderBean.getFlag().equals("Success")) {

                }

                try {
                    JSONObject root = new JSONObject(s);
                    String flag = root.getString("flag");

                    if (flag.equals("Success")) {
                        Log.i("HomeFragment", "获取的附近的车主信息：" + s);
                        ivNoData.setVisibility(View.GONE);
                        JSONArray data = root.getJSONArray("data");
                        // An empty result hides the list and header and shows the no-data text;
                        // the earlier lists and adapter are left unchanged.
                        if (data.length() == 0) {
                            if (rv != null) {
                                rv.setVisibility(View.GONE);
                            }
                            ivNoData.setVisibility(View.VISIBLE);
                            llLocal.setVisibility(View.GONE);
                        } else {
                            llLocal.setVisibility(View.VISIBLE);
                            // A new list object is built on each load; getMoreData later appends
                            // to whichever object is current.
                            listsCarOwner = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                if (rv != null) {
                                    rv.setVisibility(View.VISIBLE);
                                }

                                JSONObject object = data.getJSONObject(i);
                                MyOrder order = new MyOrder();
                                String uid = object.getString("uid");
                                String oid = object.getString("oid");
                                String fromadd = object.getString("fromadd");
                                String fromcity = object.getString("fromcity");
                                String tocity = object.getString("tocity");
                                String toadd = object.getString("toadd");
                                String sitcount = object.getString("sitcount");
                                String sucount = object.getString("sucount");
                                String starttime = object.getString("starttime");
                                String cardesc = object.getString("cardesc");
                                String nickname = object.getString("nickname");
                                String money = object.getString("money");
                                // An empty nickname is shown as "匿名".
                                if (nickname.equals("")) {
                                    nickname = "匿名";
                                }
                                String sex = object.getString("sex");
                                String orderstate = object.getString("orderstate");
                                String order_type = object.getString("order_type");
                                String message = object.getString("message");
                                order.setUid(uid);
                                order.setOid(oid);
                                order.setFromadd(fromadd);
                                order.setFromcity(fromcity);
                                order.setToadd(toadd);
                                order.setTocity(tocity);
                                order.setSitcount(sitcount);
                                order.setSucount(sucount);
                                order.setStarttime(starttime);
                                order.setCardesc(cardesc);
                                order.setNickname(nickname);
                                order.setSex(sex);
                                order.setOrderstate(orderstate);
                                order.setMoney(money);
                                order.setOrder_type(order_type);
                                order.setMessage(message);
                                listsCarOwner.add(order);

                            }
                            if (data.length() < 10) {
                                ismore = false;
                            } else {
                                ismore = true;
                            }

                            carAdapter = new CarOwnerAdapter(getActivity(), listsCarOwner);
                            rv.setAdapter(carAdapter);
                            // Clearing focus keeps the list from taking focus when its adapter is
                            // swapped.
                            rv.clearFocus();
                            carAdapter.setOnItemClickListener(new CarOwnerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    MyOrder order = listsCarOwner.get(position);
                                    if (order != null) {
                                        startActivity(new Intent(getActivity(), MapActivity2.class).putExtra("oid", order.getOid()));
                                    }
                                }
                            });
                        }
                    } else {
                        rv.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                Tools.DissmisProgressDialog();
                rv.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                llLocal.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("iscar", "0");
                map.put("fromcity", fromcity);
                map.put("page", "0");
                map.put("pagecount", "20");
                map.put("token", token);
                map.put("session", session);
                map.put("tocity", toCity);
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
        // Tagged "car" so getBusData can cancel it when the bus tab is chosen.
        stringRequest.setTag("car");

    }

    /**
     * Loads the first page of passenger trips (iscar "1", page 0, 20 per page, filtered by
     * toCity), reading mycount and thanks_money as well. Both page counters are reset, and opening
     * a trip requires iscarower to pass.
     */
    private void getallPassenger() {
        RideApplication.queue.cancelAll("bus");
        passengerPage = 0;
        carOwnerPage = 0;
        String url = "http://203.0.113.1/test/index.php?c=Order&a=homeSearch";
        Log.e(TAG, "url: " + url);
        final String fromcity = SPUtils.getInstance(getActivity()).takeCity();
        String md5 = "iscar=" + "1" + "&fromcity=" + fromcity + "&page=" + "0" + "&pagecount=" + 20 + "YOUR_SIGN_KEY";
        final String token = MD5Util.md5(md5);
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                refreshLayout.setRefreshing(false);
                Log.i("HomeFragment", "获取的附近的乘客数据：" + s);
                Tools.DissmisProgressDialog();
                try {
                    JSONObject root = new JSONObject(s);
                    String flag = root.getString("flag");

                    if (flag.equals("Success")) {

                        ivNoData.setVisibility(View.GONE);
                        // The header is hidden first and shown again only when at least one row
                        // arrives.
                        llLocal.setVisibility(View.GONE);
                        // optJSONArray returns null instead of throwing when "data" is absent.
                        JSONArray data = root.optJSONArray("data");
                        if (data.length() == 0) {
                            if (rv != null) {
                                rv.setVisibility(View.GONE);
                            }
                            ivNoData.setVisibility(View.VISIBLE);
                        } else {
                            llLocal.setVisibility(View.VISIBLE);
                            listsPassenger = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                if (rv != null) {
                                    rv.setVisibility(View.VISIBLE);
                                }
                                JSONObject object = data.getJSONObject(i);
                                MyOrder order = new MyOrder();
                                String uid = object.getString("uid");
                                String oid = object.getString("oid");
                                String fromadd = object.getString("fromadd");
                                String fromcity = object.getString("fromcity");
                                String tocity = object.getString("tocity");
                                String toadd = object.getString("toadd");
                                String myCount = object.getString("mycount");
                                String sitcount = object.getString("sitcount");
                                String sucount = object.getString("sucount");
                                String starttime = object.getString("starttime");
                                String cardesc = object.getString("cardesc");
                                String nickname = object.getString("nickname");
                                String money = object.getString("money");
                                order.setOrder_type(object.getString("order_type"));
                                if (nickname.equals("")) {
                                    nickname = "匿名";
                                }
                                String sex = object.getString("sex");
                                String orderstate = object.getString("orderstate");
                                String message = object.getString("message");
                                String thanks_money = object.getString("thanks_money");
                                order.setUid(uid);
                                order.setOid(oid);
                                order.setFromadd(fromadd);
                                order.setFromcity(fromcity);
                                order.setToadd(toadd);
                                order.setTocity(tocity);
                                order.setSitcount(sitcount);
                                order.setSucount(sucount);
                                order.setStarttime(starttime);
                                order.setCardesc(cardesc);
                                order.setNickname(nickname);
                                order.setSex(sex);
                                order.setOrderstate(orderstate);
                                order.setMycount(myCount);
                                order.setMoney(money);
                                order.setMessage(message);
                                order.setThanks_money(thanks_money);
                                listsPassenger.add(order);

                            }
                            if (data.length() < 10) {
                                ismore = false;
                            } else {
                                ismore = true;
                            }
                            passengerAdapter = new PassengersAdapter(listsPassenger, getActivity());
                            rv.setAdapter(passengerAdapter);
                            passengerAdapter.setOnItemClickListener(new PassengersAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    MyOrder order = listsPassenger.get(position);
                                    if (iscarower()) {
                                        if (order != null) {
                                            startActivity(new Intent(getActivity(), MapActivity2.class).putExtra("oid", order.getOid()));
                                        }
                                    } else {
                                        MyToast.showToast(getActivity(), "未车主认证或正在认证中！");
                                    }

                                }
                            });
                        }
                    } else {
                        rv.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                        llLocal.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                Tools.DissmisProgressDialog();
                if (rv != null) {
                    rv.setVisibility(View.GONE);
                }
                ivNoData.setVisibility(View.VISIBLE);
                llLocal.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("iscar", "1");
                map.put("fromcity", fromcity);
                map.put("page", "0");
                map.put("pagecount", "20");
                map.put("token", token);
                map.put("session", session);
                map.put("tocity", toCity);
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
        stringRequest.setTag("car");
    }

    /**
     * Unregisters from the default EventBus, matching the registration made each time the view is
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when the stored namestate is "2"; any other value shows a toast and
     * returns false.
     */
    private boolean isPassenger() {
        String carstate = new SPUtils(getActivity().getBaseContext()).takeCarstate();
        String namestate = new SPUtils(getActivity().getBaseContext()).takeNamestate();
        if (namestate.equals("2")) {
            flag = true;
        } else {
            flag = false;
            MyToast.showToast(getActivity().getBaseContext(), "未实名认证或正在认证中");
        }

        return flag;
    }

    /**
     * Returns true only when the stored namestate and carstate are both "2", reading the values
     * getVerifiationState saved in SPUtils. Each failed check shows its own toast, e.g. namestate
     * "2" with carstate "1" gives one toast and false, while namestate "1" gives two toasts.
     */
    private boolean iscarower() {
        String carstate = new SPUtils(getActivity().getBaseContext()).takeCarstate();
        String namestate = new SPUtils(getActivity().getBaseContext()).takeNamestate();
        if (namestate.equals("2")) {
            flag = true;
        } else {
            flag = false;
            MyToast.showToast(getActivity().getBaseContext(), "未实名认证或正在认证中");
        }
        if (carstate.equals("2") && namestate.equals("2")) {
            flag = true;
        } else {
            flag = false;
            MyToast.showToast(getActivity().getBaseContext(), "未车主认证或正在认证中");
        }
        return flag;
    }


    /**
     * Resumes the carousel with a 5000 ms page interval and reloads the current mode's list each
     * time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        cycleRotationView.startTurning(5000);
        if (isBus) {
            getBusData();
        } else {
            if (type.equals("0")) {
                getallCarOwner();
            } else if (type.equals("1")) {
                getallPassenger();
            }
        }
        //如果车主和乘客的状态变化可以更新
        getVerifiationState();

    }

    /**
     * Asks the server whether the user may publish a new trip, signing "uid=<uid>" plus the
     * suffix. Success sets canPublish and an orange button; any other flag sets canPublish false
     * and a gray button but leaves it enabled, so a tap reaches onViewClicked and shows the
     * finish-your-trip toast.
     */
    private void ifCanPublish() {
        RideApplication.queue.cancelAll("ifAvailable");
        String url = NetValue.ifAvailable;
        Log.e(TAG, "url: " + url);
        final String uid = SPUtils.getInstance(getActivity()).takeUid();
        final String session = SPUtils.getInstance(getActivity()).takeSession_id();
        String md5 = "uid=" + uid + "YOUR_SIGN_KEY";
        final String token = MD5Util.md5(md5);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "ifAvailable: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String flag = jsonObject.getString("flag");
                    String msg = jsonObject.getString("msg");
                    if (flag.equals("Success")) {
                        canPublish = true;
                        btnSendMessage.setEnabled(true);
                        btnSendMessage.setBackgroundResource(R.drawable.shape_orange_round);
                    } else {
                        canPublish = false;
                        btnSendMessage.setEnabled(true);
                        btnSendMessage.setBackgroundResource(R.drawable.shape_gray_round);
                    }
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
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("session", session);
                map.put("token", token);
                return map;
            }
        };

        request.setTag("ifAvailable");
        RideApplication.queue.add(request);
    }


    /**
     * Stops the carousel so it does not keep paging while the fragment is not in the foreground;
     * onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        cycleRotationView.stopTurning();
    }

    /**
     * Routes taps on the bound views.
     */
    @OnClick({R.id.rb_order_bus, R.id.rb_weekend_trip, R.id.rb_bus_ticket, R.id.rb_apply_line, R.id.btn_send_message,
            R.id.ll_left, R.id.ll_local,
            R.id.tv_destination, R.id.civ_left_menu_touxiang, R.id.tv_recommend_line,
            R.id.ll_switch, R.id.tv_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_switch:
                // The role popup is built only once; its first highlight comes from the saved
                // role, and later highlights are changed by its own click handlers.
                if (whoPop == null) {
                    String who = SPUtils.getInstance(getActivity()).takeIsCar();
                    View whoView = LayoutInflater.from(getActivity()).inflate(R.layout.who_pop, null);
                    // The clicked view serves only as the constructor's content and is replaced at
                    // once by whoView.
                    whoPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    whoPop.setContentView(whoView);
                    TextView tvPassenger = (TextView) whoView.findViewById(R.id.tv_passenger);
                    TextView tvCarOwner = (TextView) whoView.findViewById(R.id.tv_car_owner);
                    if (!TextUtils.isEmpty(who)) {
                        if (who.equals("0")) {
                            tvPassenger.setTextColor(getResources().getColor(R.color.orange_ffa126));
                            tvCarOwner.setTextColor(getResources().getColor(R.color.black_333333));
                        } else {
                            tvCarOwner.setTextColor(getResources().getColor(R.color.orange_ffa126));
                            tvPassenger.setTextColor(getResources().getColor(R.color.black_333333));
                        }
                    } else {
                        tvCarOwner.setTextColor(getResources().getColor(R.color.orange_ffa126));
                        tvPassenger.setTextColor(getResources().getColor(R.color.black_333333));
                    }
                    tvPassenger.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passenger pick: clears the destination filter and sets type before
                            // imPassenger runs. In bus mode the list is not reloaded; only the
                            // labels, type and saved role change. getVerifiationState is also
                            // called unconditionally below, so in role mode it runs twice and the
                            // second call cancels the first by tag.
                            toCity = "";
                            tvWho.setText("我是乘客");
                            tvPublishTip.setText("发布行程，寻找顺路车主");
                            tvPassenger.setTextColor(getResources().getColor(R.color.orange_ffa126));
                            tvCarOwner.setTextColor(getResources().getColor(R.color.black_333333));
                            type = "0";
                            if (!isBus) {
                                imPassenger();
                                getVerifiationState();
                            }

                            // Saved so initWho restores this role on the next view creation.
                            SPUtils.getInstance(getActivity()).saveIsCar("0");

                            getCityList();

                            tvDestination.setText("全部目的地");

                            getVerifiationState();

                            whoPop.dismiss();
                        }
                    });

                    tvCarOwner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Car-owner pick: mirrors the passenger handler with type "1" and
                            // imCarOwner.
                            toCity = "";
                            tvWho.setText("我是车主");
                            tvPublishTip.setText("发布行程，寻找顺路乘客");
                            tvCarOwner.setTextColor(getResources().getColor(R.color.orange_ffa126));
                            tvPassenger.setTextColor(getResources().getColor(R.color.black_333333));
                            type = "1";
                            if (!isBus) {
                                imCarOwner();
                                getVerifiationState();
                            }

                            SPUtils.getInstance(getActivity()).saveIsCar("1");
                            getCityList();
                            tvDestination.setText("全部目的地");
                            getVerifiationState();
                            whoPop.dismiss();
                        }
                    });
                    whoView.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            whoPop.dismiss();
                        }
                    });

                }

                // The popup is shown anchored at the top of the role switch each time it is
                // tapped.
                whoPop.showAtLocation(llSwitch, Gravity.TOP, 0, 0);
                break;

            case R.id.rb_order_bus:
                //包车
                startActivity(new Intent(getActivity(), OrderBusActivity.class));
                break;
            case R.id.rb_weekend_trip:
                //周末往返
                startActivity(new Intent(getActivity(), WeekendTripActivity.class));
                break;
            case R.id.rb_bus_ticket:
                //电子票
                startActivity(new Intent(getActivity(), BusTicketActivity.class));

                break;
            case R.id.rb_apply_line:
                //申请线路
                startActivity(new Intent(getActivity(), ApplyLineActivity.class));

                break;
            case R.id.btn_send_message:
                if (!canPublish) {
                    Toast.makeText(getActivity(), "请先完成您的行程", Toast.LENGTH_SHORT).show();
                } else {
                    // A passenger can always reach the publisher once canPublish allows it; a car
                    // owner also needs both stored states to be "2".
                    if (type.equals("0")) {
                        //乘客，无论如何都可以发信息的
                        Intent intent = new Intent(getActivity().getBaseContext(), SendMessageActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                    if (type.equals("1")) {
                        // carstate is still null if no verification response has arrived yet.
                        if (carstate == null) {
                            MyToast.showToast(getActivity().getBaseContext(), "未车主认证");
                        } else {
                            if (carstate.equals("2") && namestate.equals("2")) {

                                Intent intent = new Intent(getActivity().getBaseContext(), SendMessageActivity.class);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            } else {
                                MyToast.showToast(getActivity().getBaseContext(), "未车主认证或正在认证中");
                            }
                        }
                    }
                }


                break;
            case R.id.tv_destination:
                // getCityList runs asynchronously, so the popup opens with the current contents of
                // citys, and the response refills that same list afterwards.
                getCityList();
                showDestinationPopupWindow();
                break;
            case R.id.civ_left_menu_touxiang: {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Builds the destination popup on first use around citys and shows it only when it is not
     * already showing.
     */
    private void showDestinationPopupWindow() {
        if (dstinatioinPopupWindow == null) {
            dstinatioinPopupWindow = new DestinatioinPopupWindow(getActivity(), citys);
        }
        if (!dstinatioinPopupWindow.isShowing()) {
            dstinatioinPopupWindow.showAtLocation(tvDestination, Gravity.TOP, 0, 0);
        }
    }


    /**
     * Receives the chosen destination on the main thread, updates the label and reloads the
     * current role's list with the new filter; the "全部目的地" label becomes an empty toCity. The
     * reload happens even when the bus tab is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChooseDestination(EventChooseDestination eventChooseDestination) {
        tvDestination.setText(eventChooseDestination.getCity());
        if (eventChooseDestination.getCity().equals("全部目的地")) {
            toCity = "";
        } else {
            toCity = eventChooseDestination.getCity();
        }
        if (type.equals("1")) {
            getallPassenger();
        } else {
            getallCarOwner();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Refreshes verification state each time the pager makes this fragment visible, so changes
     * made on other pages show up here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getVerifiationState();
        }
    }
}
