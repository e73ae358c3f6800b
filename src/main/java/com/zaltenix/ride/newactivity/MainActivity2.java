/*
 * Runs the app's main screen: a three-page ViewPager driven by a fixed-mode TabLayout whose custom
 * tab views turn orange when selected and gray when not. On creation it asks the server for the
 * newest version code. If that is higher than the installed one, it shows either a store-update
 * notice or an in-app download dialog. After any successful version reply it requests an activity
 * advert and shows it 500 ms later as a full-screen popup. Each resume takes one AMap location
 * fix, stores place strings through SPUtils and posts the coordinates to the server.
 */
package com.zaltenix.ride.newactivity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.adpter.TabLayoutFragmentAdapter;
import com.zaltenix.ride.fragment.HomeFragment;
import com.zaltenix.ride.fragment.MineFragment;
import com.zaltenix.ride.fragment.MyTripFragment;
import com.zaltenix.ride.utils.DateChange;
import com.zaltenix.ride.utils.DownloadUtils;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.zaltenix.ride.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends BaseActivity implements TabLayout.OnTabSelectedListener {

    public NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Tab labels, indexed in the same order as mFragments and mTabImgs, so position i in all three
     * lists refers to the same page.
     */
    private List<String> mTabList = new ArrayList<String>() ;
    private TabLayoutFragmentAdapter mAdapter;
    private List<Fragment> mFragments;
    /**
     * Gray icon for each tab position; getTabView reads it by position, so it needs at least as
     * many entries as mTabList has labels.
     */
    private int[] mTabImgs = {R.drawable.homepage_gray,
            R.drawable.trip_gray,R.drawable.mine_gray};
    private boolean flag;
    /**
     * Version code string from the server's reply, kept after getcode's response.
     */
    private String msg;
    private PopupWindow adpopupwindow;
    /**
     * Advert image path and link target, filled by getAD's response before showpopupwindow reads
     * them.
     */
    private String atimg;
    private String atsrc;
    /**
     * Timestamp sent with the advert request; if DateChange fails to parse, it keeps its earlier
     * value, which is null on the first call.
     */
    private String timeS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);

        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Must run before the adapter is built, because mFragments is only created inside
        // initTabList.
        initTabList();
        mAdapter = new TabLayoutFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 4 is more than the three pages, so every fragment stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // setupWithViewPager creates one tab per adapter page, and each default tab view is then
        // replaced with the icon-and-text layout.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        // The listener is added after the ViewPager sits on item 0, so that first selection is
        // never reported here; getTabView paints tab 0 orange itself for this reason.
        mTabLayout.addOnTabSelectedListener(this);

        getcode();

    }

    //获取状态管理的版本号
    private void getcode() {
        String url = "http://203.0.113.10/test/index.php?c=Member&a=androidNum";
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("MainActivity","获取的版本号信息:"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This local variable shadows the boolean field of the same name; only the
                    // local variable is tested.
                    String flag = jsonObject.getString("flag");
                    if(flag.equals("Success")){
                        msg = jsonObject.getString("msg");
                        int versionCode = getversion();
                        Log.i("MainActivity","获取的当前版本号信息-----------:"+versionCode);
                        // Example: msg " 12 " trims to 12; if the installed code is 11, the update
                        // path runs, and if it is 12 or higher nothing is shown. A non-numeric msg
                        // throws NumberFormatException, which is caught, so getAD is skipped.
                        if (Integer.parseInt(msg.trim()) > versionCode) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A mode other than "0" or "1" shows no dialog.
                            String mode = data.getString("mode");//0 商店 1apk下载
                            if (mode.equals("0")) {
                                showUpdate();
                            } else if (mode.equals("1")) {
                                isversion(data.getString("url"));
                            }
                        }
                        // Reached whether or not an update dialog was shown, but only when flag is
                        // "Success" and nothing above threw.
                        getAD();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("MainActivity","网络出错:"+error.toString());
            }
        });
        // Goes onto the shared Volley queue held by RideApplication; Volley delivers both
        // callbacks on the main thread, so they can touch the UI.
        RideApplication.queue.add(stringRequest);
    }

    //提示升级的对话框
    private void showUpdate() {
        // The positive button has no listener, so pressing it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本，请前往应用商店内更新")
                .setPositiveButton("知道了", null).create();
        dialog.show();

    }

    private void initTabList() {
        // Clearing first keeps a repeated call from adding the labels twice; the fragment list is
        // rebuilt from scratch each time.
        mTabList.clear();
        mTabList.add("首页");
        mTabList.add("行程");
        mTabList.add("我的");
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mFragments.add(new MyTripFragment());
        mFragments.add(new MineFragment());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Passing false switches the page without the smooth-scroll animation.
        mViewPager.setCurrentItem(tab.getPosition(), false);
        setTabSelectedState(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabUnSelectedState(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Builds the custom tab view for one position, which must lie within both mTabList and
     * mTabImgs.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_view, null);
        TextView mTabText = (TextView) view.findViewById(R.id.tv_tab_text);
        ImageView mTabIcon = (ImageView) view.findViewById(R.id.iv_tab_icon);

        mTabText.setText(mTabList.get(position));
        mTabIcon.setImageResource(mTabImgs[position]);
        if (position == 0) {
            mTabText.setTextColor(ContextCompat.getColor(this, R.color.orange_ffa126));
            mTabIcon.setImageResource(R.drawable.homepage_orange);
        }

        return view;
    }
    //选中颜色变橙色
    private void setTabSelectedState(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_tab_text = (TextView) view.findViewById(R.id.tv_tab_text);
        ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);

        tv_tab_text.setTextColor(ContextCompat.getColor(this, R.color.orange_ffa126));
        // The icon is picked by label text, so a label changed in initTabList must also be changed
        // here and in setTabUnSelectedState. A label with no matching branch still gets the orange
        // text but keeps its current icon.
        String tabName = tv_tab_text.getText().toString();
        if ("首页".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.homepage_orange);
        }else if ("店铺".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.shop_orange);
        }else if ("行程".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.trip_orange);
        }else if ("我的".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.mine_orange);
        }
    }

    private void setTabUnSelectedState(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_tab_text = (TextView) view.findViewById(R.id.tv_tab_text);
        ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        // Mirror of setTabSelectedState: gray text, with the gray icon chosen by the same label
        // comparison.
        tv_tab_text.setTextColor(ContextCompat.getColor(this, R.color.black_666666));
        String tabName = tv_tab_text.getText().toString();
        if ("首页".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.homepage_gray);
        }else if ("店铺".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.shop_gray);
        }else if ("行程".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.trip_gray);
        }else if ("我的".equals(tabName)) {
            iv_tab_icon.setImageResource(R.drawable.mine_gray);
        }
    }

    //下载新的版本
    private void isversion(final String url) {

        // Not cancelable, so back presses and outside touches cannot close it; the only ways out
        // are downloading or Cancel, which calls the application's exit().
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本，是否更新").setCancelable(false)
                .setPositiveButton("更新", null)//点击更新的按钮
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击取消的按钮
                        ((RideApplication) getApplication()).exit();//退出

                    }
                }).create();
        if (this != null) {
            dialog.show();
        }
        // The button exists only after show(). Replacing its click listener here stops the dialog
        // from dismissing itself, so it stays on screen while the download runs.
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DownloadUtils downloadUtils = new DownloadUtils(MainActivity2.this);
                //开始下载  参数一：下载地址   参数二：文件存储名字
                downloadUtils.downloadAPK(url, "shunfengche.apk");

                //禁止下载按钮
                button.setClickable(false);
                // Making the button unclickable blocks a second download from repeated taps.
                button.setText("下载中...请查看通知栏");
            }
        });
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is sent to exit() and the superclass handler is not called for it.
                exit();
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void exit() {

        // Example: a press at t=10000 sets exitTime; a press at t=11500 gives 1500 ≤ 2000, so the
        // activity finishes, while a press at t=12500 shows the toast again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }


    //展示活动广告的蒙层
    private void getAD() {
        String url = "http://203.0.113.10/test/index.php?c=Center&a=getAlertAd";
        // Province and session are read from SPUtils now and captured as finals for getParams,
        // which runs later on the request thread.
        final String pro = SPUtils.getInstance(getApplicationContext()).takeProvince();//省份
        String time = Tools.getCurrentTime();//得到当前时间
        final String session = SPUtils.getInstance(getApplicationContext()).takeSession_id();
        try {
            timeS = DateChange.mydateToStamp(time);//转化成时间戳
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("MainActivity","获取的活动广告信息："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    if(flag.equals("Success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array throws JSONException here, which is caught, so no
                        // popup is shown.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        atimg = jsonObject1.getString("atimg");
                        atsrc = jsonObject1.getString("atsrc");
                        // The 500 ms delay runs on the main thread; the isFinishing check keeps
                        // the popup from opening on an activity that is closing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showpopupwindow();//加载成功后展示出来
                                }
                            }
                        },500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("MainActivity","获取的活动广告失败："+error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String> map = new HashMap<String ,String>();
                // Drops the last character of the province, so a three-character value is sent as
                // its first two; an empty or null province means no "pro" field is sent.
                if(!TextUtils.isEmpty(pro)){
                    map.put("pro",pro.substring(0,pro.length()-1));
                }
                // May be null if the timestamp conversion failed.
                map.put("timeS",timeS);
                map.put("session",session);
                // 日志中不输出会话标识
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("session");
                Log.i("MainActivity","上传的活动数据："+logMap.toString());
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
    }

    //展示蒙层
    private void showpopupwindow() {
        View popview = LayoutInflater.from(this).inflate(R.layout.popupwindow_ad,null);
        // Each call creates a new popup, and the field keeps the latest one for the click handlers
        // to dismiss.
        adpopupwindow = new PopupWindow(popview);
        adpopupwindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);   //设置宽
        adpopupwindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);//设置高
        adpopupwindow.setOutsideTouchable(true);
        adpopupwindow.showAsDropDown(popview);//弹窗的显示的位置
        ImageView rl_background = (ImageView) popview.findViewById(R.id.rl_background);//背景
        ImageView iv_close = (ImageView) popview.findViewById(R.id.iv_close);

        Log.i("MainActivity","活动的图片地址:http://203.0.113.10/test/"+atimg);
        // The image URL is the fixed server prefix followed by the atimg path from the advert
        // reply.
        Glide.with(getApplicationContext()).load("http://203.0.113.10/test/"+atimg).into(rl_background);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adpopupwindow.dismiss();
            }
        });
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the image only navigates when atsrc is non-empty; otherwise nothing
                // happens and the popup stays open.
                if(atsrc!=null&&!TextUtils.isEmpty(atsrc)){
                    Intent intent = new Intent(getApplicationContext(), LawActivity.class);
                    intent.putExtra("islaw","2");
                    intent.putExtra("url",atsrc);
                    startActivity(intent);
                    adpopupwindow.dismiss();
                }
            }
        });
    }

    //获取apk版本号
    public int getversion(){

        // Stays 0 if the package lookup fails, so any positive server code then counts as newer.
        int version = 0;
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    //获取手机的位置信息
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Called on every resume, so each return to this screen takes a fresh location fix and
        // uploads it again.
        getPosition();//获取定位信息
    }

    //获取定位信息
    void getPosition() {

        // A new client is made on each call and destroys itself in its own callback.
        final AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result skips the saving, but the client is still destroyed below.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        double latitude = amapLocation.getLatitude();//获取纬度
                        double longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        String address = amapLocation.getAddress();
                        String country = amapLocation.getCountry();//国家信息
                        String province = amapLocation.getProvince();//省信息
                        String city = amapLocation.getCity();//城市信息
                        String district = amapLocation.getDistrict();//城区信息
                        String street = amapLocation.getStreet();//街道信息
                        String streetNum = amapLocation.getStreetNum();//街道门牌号信息


                        // Stores the province and the city through separate SPUtils instances.
                        new SPUtils(MainActivity2.this.getBaseContext()).saveProvince(province);//保存定位的省
                        new SPUtils(MainActivity2.this.getBaseContext()).saveCity(city);//保存定位的城市
                        // StringBuffer.append(String) writes "null" for a null argument, so any
                        // missing part shows up as the literal text "null" in the stored string.
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(province);
                        stringBuffer.append(city);
                        stringBuffer.append(district);
                        new SPUtils(MainActivity2.this.getBaseContext()).saveLocation(stringBuffer.toString());//保存定位的位置
                        StringBuffer stringBuffer1 = new StringBuffer();
                        stringBuffer1.append(province);
                        stringBuffer1.append(city);
                        stringBuffer1.append(district);
                        stringBuffer1.append(street);
                        new SPUtils(MainActivity2.this.getBaseContext()).saveDetailePosition(stringBuffer1.toString());//保存定位的详细位置
                        Log.i("LoginActivity","初始化定位的地址："+province+city);

                        // The coordinates are uploaded only after a successful fix, never after an
                        // error code.
                        saveLocation(latitude,longitude);//保存地址
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.i("LoginActivity", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
                // Runs after success, error and null alike; with once-location set, this frees the
                // client after its single callback.
                mLocationClient.onDestroy();//只定位一次，用完即销毁
            }
        };

        mLocationClient.setLocationListener(mLocationListener);

        //选项设置
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式，
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);//只定位一次
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();

    }

    //保存地理位置
    private void saveLocation(final double latitude,final double longitude) {
        String url = "http://203.0.113.10/test/index.php?c=member&a=saveLocation";

        // uid and session are read at call time and captured for getParams.
        final String uid = SPUtils.getInstance(getApplicationContext()).takeUid();
        final String session = SPUtils.getInstance(getApplicationContext()).takeSession_id();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("MainActivity","保存地理位置："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("flag").equals("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("MainActivity","获取的活动广告失败："+error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("uid",uid);
                map.put("session",session);
                // String concatenation uses Double.toString, so 30.25 is sent as "30.25".
                map.put("lat",""+latitude);
                map.put("lon",""+longitude);

                // 日志中不输出会话标识
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("session");
                Log.i("MainActivity","上传的活动数据："+logMap.toString());
                return map;
            }
        };
        RideApplication.queue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics session for this screen
        // is closed.
        MobclickAgent.onPause(this);
    }
}
