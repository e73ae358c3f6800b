/*
 * Shows a splash screen, asks for location and storage permission and, once granted, takes a
 * single high-accuracy location whose province, city, district and street are saved through
 * SPUtils. Independently, a three-second timer opens MainActivity2 when a mobile number is stored
 * and LoginActivity otherwise, then closes this screen. The permission flow runs through the
 * generated LaunchActivityPermissionsDispatcher: getPositionWithCheck calls getPosition when both
 * permissions are held, and the result callback routes to the denied or never-ask-again handlers.
 */
package com.zaltenix.ride.newactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaltenix.ride.R;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the PermissionsDispatcher processor generate
 * LaunchActivityPermissionsDispatcher for the annotated methods below.
 */
@RuntimePermissions
public class LaunchActivity extends BaseActivity{
    String mobile;
    boolean flag=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Starts the permission check before the timer is posted; the timer does not wait for the
        // permission answer or the location result.
        LaunchActivityPermissionsDispatcher.getPositionWithCheck(LaunchActivity.this);
        initView();
    }

    private void initView() {
        // The Handler is created on the main thread, so run executes there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without this check the posted task would still start the next screen after the
                // user has already left.
                if (isFinishing()) {//用户已按返回离开
                    return;
                }
                mobile = new SPUtils(LaunchActivity.this).takeMobile();
                // A stored mobile number is taken as a logged-in user; a null one sends the user
                // to login.
                if (mobile!=null) {//处于登录状态
                    Intent intent1 = new Intent(LaunchActivity.this, MainActivity2.class);
                    intent1.putExtra("flag",true);
                    startActivity(intent1);
                }else{
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                // finish removes the splash from the back stack in both branches.
                finish();
            }
        },3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls getPosition, onPositionDenied
        // or onPositionNeverAskAgain.
        LaunchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void getPosition() {
        //声明mLocationClient对象
        final AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 marks a successful location; anything else takes the
                    // failure branch with a toast.
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息

                        amapLocation.getAddress();

                        amapLocation.getCountry();
                        // Province, city and district are stored separately and also joined with
                        // no separator; the street is added only to the detailed position.
                        String province = amapLocation.getProvince();
                        String city = amapLocation.getCity();
                        String district = amapLocation.getDistrict();
                        String street = amapLocation.getStreet();
                        amapLocation.getStreetNum();
                        SPUtils.getInstance(getApplicationContext()).saveProvince(province);
                        SPUtils.getInstance(getApplicationContext()).saveCity(city);
                        SPUtils.getInstance(getApplicationContext()).saveDistrict(district);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(province);
                        stringBuffer.append(city);
                        stringBuffer.append(district);
                        SPUtils.getInstance(getApplicationContext()).saveLocation(stringBuffer.toString());
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(province);
                        buffer.append(city);
                        buffer.append(district);
                        buffer.append(street);
                        SPUtils.getInstance(getApplicationContext()).saveDetailePosition(buffer.toString());
                        Log.i("LoginActivity","初始化定位的地址："+province+city);
                    } else {
                        //定位失败
                        Log.i("LoginActivity","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                        MyToast.showToast(getBaseContext(), "定位失败，请查看权限设置");
                    }
                }
                // Runs after every callback, whether the result was good, failed or null, so the
                // client is destroyed after its first answer.
                mLocationClient.onDestroy();//只定位一次，用完即销毁
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置为高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPositionDenied() {
        // Requests again right after the toast, so each denial prompts anew until the user grants
        // or chooses never ask again.
        Toast.makeText(LaunchActivity.this, "请您允许获取位置权限和读写权限", Toast.LENGTH_SHORT).show();
        LaunchActivityPermissionsDispatcher.getPositionWithCheck(LaunchActivity.this);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPositionNeverAskAgain() {
        // Only informs the user; no new request is made and getPosition does not run, so no
        // location is saved.
        Toast.makeText(LaunchActivity.this, "请您打开获取位置权限和读写权限", Toast.LENGTH_LONG).show();
    }
}
