/*
 * Phone-number and verification-code login screen that passes its input to a presenter and reacts
 * through the LoginView callbacks. On creation it saves a preference, starts a one-shot location
 * fix, and sends a server version check that can prompt for a store update or an APK download.
 * Pressing login disables the button and shows a progress dialog, and both are undone in showToast
 * or goMainActivity. showSendAgain drives the resend button's countdown and locks the phone field
 * while it runs.
 */
package com.zaltenix.ride.newactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.presenter.LoginPresenterIml;
import com.zaltenix.ride.utils.DownloadUtils;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.zaltenix.ride.view.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面activity
 */
public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.btn_login_get_verify_code)
    TextView btnLoginGetVerifyCode;
    @BindView(R.id.et_login_phonenum)
    EditText etLoginPhonenum;
    @BindView(R.id.et_login_getverify)
    EditText etLoginGetverify;
    @BindView(R.id.iv_login_verify)
    ImageView ivLoginVerify;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_law)
    TextView tvLaw;
    private LoginPresenterIml loginPresenter;
    boolean flag = false;
    String mobile;
    String token;
    int countdown=99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        ButterKnife.bind(this);
        // Writes the isCar preference as "1" every time this screen is created.
        SPUtils.getInstance(this).saveIsCar("1");
        // The location callback only touches preferences and toasts, so starting it before
        // loginPresenter exists is fine.
        getPosition();
        loginPresenter = new LoginPresenterIml(this);
        // Starts the asynchronous version check; its response may later open an update dialog over
        // this screen.
        getCode();
    }


    @OnClick({R.id.btn_login_get_verify_code, R.id.btn_login, R.id.tv_law})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_get_verify_code:
                // Only the trimmed phone number is sent; the resend button's state afterwards is
                // set through showSendAgain.
                loginPresenter.getVerificationCode(etLoginPhonenum.getText().toString().trim());
                break;
            case R.id.btn_login:
                loginPresenter.login(etLoginPhonenum.getText().toString().trim(), etLoginGetverify.getText().toString().trim());
                btnLogin.setEnabled(false);//设置按钮被点击后不可再点击，直到登录成功或失败
                // showToast and goMainActivity are the only methods here that dismiss this dialog
                // and re-enable btnLogin.
                Tools.ShowProgressDialog("登录中，请稍后...", this);
                break;
            case R.id.tv_law://司机责任告知书
                getlaw();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the server's version record. A response whose flag is "Success" carries the server
     * version in msg. If that version parses to a number above getversion(), data.mode picks the
     * path: "0" shows the store notice and "1" offers an APK download from data.url. Example: msg
     * " 12 " trims to 12, and with an installed versionCode of 11 an update is offered. Equal or
     * lower versions, other modes, and malformed JSON only end in a log or nothing.
     */
    private void getCode() {
        String CODE_URL = "http://203.0.113.10/test/index.php?c=Member&a=androidNum";
        StringRequest stringRequest = new StringRequest(CODE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("Success")) {
                        String msg = jsonObject.getString("msg");//服务器设置的版本号
                        int versionCode = getversion();//获取当前版本号信息用于对比
                        Log.i("MainActivity", "获取的当前版本号信息-----------:" + versionCode);
                        // A non-numeric msg throws NumberFormatException, which is caught below,
                        // so no dialog appears.
                        int serverVersion = Integer.parseInt(msg.trim());
                        if (serverVersion > versionCode) {
                            Log.i("MainActivity", "有新版本");
                            JSONObject data = jsonObject.getJSONObject("data");
                            String mode = data.getString("mode");//0 商店 1apk下载
                            if (mode.equals("0")) {
                                showUpdate();
                            } else if (mode.equals("1")) {
                                String url = data.getString("url");
                                isversion(url);
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged, and the screen stays usable with no update
                // prompt.
                Log.i("MainActivity", "网络出错:" + volleyError.toString());
            }
        });
        // The request goes on the application-wide Volley queue, so the listener runs after
        // onCreate has returned.
        RideApplication.queue.add(stringRequest);
    }

    /**
     * Dismissible store notice whose only button just closes it, so login can continue.
     */
    private void showUpdate() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本，请前往应用商店内更新").setPositiveButton("知道了", null).create();
        dialog.show();
    }

    /**
     * Update dialog for the APK path: back and outside taps cannot cancel it, and declining exits
     * the whole app through RideApplication.exit().
     */
    private void isversion(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本，是否更新").setCancelable(false).setPositiveButton("更新", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((RideApplication) getApplication()).exit();
                    }
                }).create();
        dialog.show();
        // The positive button was given a null listener in the builder and is rebound here after
        // show(), since getButton returns the button only once the dialog is shown. Setting the
        // listener directly on the button also keeps the dialog open while the download runs.
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadUtils downloadUtils = new DownloadUtils(LoginActivity.this);
                downloadUtils.downloadAPK(url, "shunfengche.apk");
                // Blocking further clicks stops a second download from being started; the new
                // label points the user to the notification bar.
                button.setClickable(false);
                button.setText("下载中...请查看通知栏");
            }
        });
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails, in which case any
     * positive server version counts as newer.
     */
    public int getversion() {
        //获取版本号
        int versionCode = 0;
        //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
    司机责任告知书
     */
    private void getlaw() {
        // goLawActivity builds the same intent, with islaw "1", for the LoginView callback.
        Intent intent = new Intent(getApplication(), LawActivity.class);
        intent.putExtra("islaw", "1");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        loginPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        // Every message shown here also re-enables btnLogin and closes the progress dialog, so a
        // toast ends a pending login attempt.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        btnLogin.setEnabled(true);
        Tools.DissmisProgressDialog();
    }

    @Override
    public void goMainActivity() {
        btnLogin.setEnabled(true);
        Tools.DissmisProgressDialog();
        // On success MainActivity2 is opened with flag true, and finish() keeps Back from
        // returning to the login screen.
        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("flag", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void goLawActivity() {
        Intent intent=new Intent(getApplication(), LawActivity.class);
        intent.putExtra("islaw","1");
        startActivity(intent);
    }

    @Override
    public void showSendAgain(int sec) {
        // sec is the number of seconds left before a code can be resent. At 0 the plain label
        // returns and the button and phone field unlock. For example, sec 45 shows the label with
        // (45) and keeps both locked, so the number cannot change while the countdown runs.
        if (sec == 0) {
            btnLoginGetVerifyCode.setText("重新发送");
            btnLoginGetVerifyCode.setEnabled(true);
            etLoginPhonenum.setEnabled(true);
        } else {
            btnLoginGetVerifyCode.setText("重新发送(" + sec + ")");
            btnLoginGetVerifyCode.setEnabled(false);
            etLoginPhonenum.setEnabled(false);
        }
	}

    /*
     *定位
	 */
    private void getPosition() {
        // Requests a single high-accuracy fix. The client is final so the anonymous listener can
        // destroy it inside its own callback. setOnceLocation limits the request to that one
        // callback, and setOnceLocationLatest adjusts which fix it reports.
        final AMapLocationClient mLocationClient;
        AMapLocationClientOption mLocationOption;
        AMapLocationListener mLocationListener;
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        double Latitude = aMapLocation.getLatitude();//获取纬度
                        double Longitude = aMapLocation.getLongitude();//获取经度
                        float Accuracy = aMapLocation.getAccuracy();//获取精度信息
                        String address = aMapLocation.getAddress();//地址
                        String Country = aMapLocation.getCountry();//国家信息
                        String province = aMapLocation.getProvince();//省信息
                        String City = aMapLocation.getCity();//城市信息
                        String District = aMapLocation.getDistrict();//城区信息
                        String Street = aMapLocation.getStreet();//街道信息
                        String StreetNum = aMapLocation.getStreetNum();//街道门牌号信息
                        // Province, city and district are saved one by one and also concatenated.
                        // For example, province A, city B and district C give the location "ABC",
                        // and with street D the detailed position is "ABCD".
                        SPUtils.getInstance(getApplicationContext()).saveProvince(province);
                        SPUtils.getInstance(getApplicationContext()).saveCity(City);
                        SPUtils.getInstance(getApplicationContext()).saveDistrict(District);
                        StringBuffer storeposition = new StringBuffer();
                        storeposition.append(province).append(City).append(District);
                        SPUtils.getInstance(getApplicationContext()).saveLocation(storeposition.toString());
                        StringBuffer position = new StringBuffer();
                        position.append(province).append(City).append(District).append(Street);
                        SPUtils.getInstance(getBaseContext()).saveDetailePosition(position.toString());
                        Log.i("LoginActivity", "初始化定位的地址：" + province + City);
                    } else {
                        Log.i("LoginActivity", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        // A non-zero error code is shown to the user as a permission problem, and
                        // no retry is made.
                        MyToast.showToast(getBaseContext(), "定位失败，请查看权限设置");
                    }
                }
                // This line is reached for success, error and null results alike, so the client is
                // released after its single callback whatever the outcome.
                mLocationClient.onDestroy();//只定位一次，用完即销毁
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
}
