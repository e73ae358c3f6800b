/*
 * Settings screen that routes each row tap to another activity and checks the server for a newer
 * app version. When its view is created, getcode fetches the server's version number and download
 * link, compares the number with the installed versionCode from getversion, and updates the
 * version label. The link is kept in data for the update row. The quit button clears the stored
 * user data except the device token, empties the cookie store, opens the login screen, asks the
 * application to exit and deletes four cached image files. saveMybitmap writes files under the
 * same naming scheme that quit deletes.
 */
package com.zaltenix.ride.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.newactivity.LawActivity;
import com.zaltenix.ride.newactivity.LoginActivity;
import com.zaltenix.ride.newactivity.PersonalCenterActivity;
import com.zaltenix.ride.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFragment extends Fragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_toolbar)
    LinearLayout llToolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_toolbar_get_msg)
    ImageView ivToolbarGetMsg;
    @BindView(R.id.rl_clear_data)
    RelativeLayout rlClearData;
    @BindView(R.id.rl_set_new_phone)
    RelativeLayout rlSetNewPhone;
    @BindView(R.id.rl_law_item)
    RelativeLayout rlLawItem;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.rl_give_good)
    RelativeLayout rlGiveGood;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_my_said)
    RelativeLayout rlMySaid;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    /**
     * Raw version text from the server, kept only until it is parsed.
     */
    String msg;
    RequestQueue queue;
    String newpath;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, null);
        ButterKnife.bind(this, view);
        // A queue is created for each view and stopped in onDestroyView, which drops the version
        // request if it has not finished.
        queue = Volley.newRequestQueue(getActivity().getBaseContext());
        // Posting queues the title change on the view's message queue, so it runs after
        // onCreateView returns, not inline.
        tvToolbarTitle.post(new Runnable() {
            @Override
            public void run() {
                tvToolbarTitle.setText("设置");
            }
        });
        // The check runs on every view creation; its result later changes tvCode, data and the
        // update row's clickability.
        getcode();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    @OnClick({R.id.iv_back, R.id.rl_clear_data, R.id.rl_set_new_phone, R.id.rl_law_item, R.id.rl_give_good, R.id.rl_about_us, R.id.rl_my_said, R.id.btn_quit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.rl_clear_data:
                // The target screen is picked by the "type" extra that PersonalCenterActivity
                // reads.
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("type", "反馈");
                startActivity(intent);
                break;
            case R.id.rl_set_new_phone:
                Intent intent1 = new Intent(getActivity().getBaseContext(), PersonalCenterActivity.class);
                intent1.putExtra("type", "3");
                startActivity(intent1);
                break;
            case R.id.rl_law_item:
                Intent intent4 = new Intent(getActivity().getBaseContext(), LawActivity.class);
                intent4.putExtra("islaw", "0");
                // data is the link from the version check; it is still null if the reply has not
                // arrived or failed to parse.
                intent4.putExtra("url", data);
                startActivity(intent4);
                break;
            case R.id.btn_quit:
               // 清除这个用户信息，退出应用
                String devicetoken = SPUtils.getInstance(getActivity()).takeDevicetoken();
                SPUtils.getInstance(getActivity()).clearSP();
                SPUtils.getInstance(getActivity()).saveDevicetoken(devicetoken);
                // Emptying the application's cookie store keeps the old session's cookies out of
                // the next login.
                CookieStore cookieStore = RideApplication.getInstance().cookieManager.getCookieStore();
                cookieStore.removeAll();
                Intent intent6 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent6);
                ((RideApplication) getActivity().getApplication()).exit();
                // Each path is the name and ".jpg" appended straight onto the files-directory path
                // string, the same way saveMybitmap builds its names.
                File file = new File(getActivity().getFilesDir().getPath().toString() + "zheng" + ".jpg");
                if(file.exists()){
                    file.delete();
                }
                File file2 = new File(getActivity().getFilesDir().getPath().toString() + "fan" + ".jpg");
                if(file2.exists()){
                    file2.delete();
                }
                File file3 = new File(getActivity().getFilesDir().getPath().toString() + "jia" + ".jpg");
                if(file3.exists()){
                    file3.delete();
                }
                File file4 = new File(getActivity().getFilesDir().getPath().toString() + "xing" + ".jpg");
                if(file4.exists()){
                    file4.delete();
                }

                break;
        }
    }
/**
 * Download link from the version reply, passed to LawActivity as "url".
 */
String data;
    private void getcode() {
        String url = "http://203.0.113.10/test/index.php?c=Member&a=androidNum";
        // Volley's constructor that takes only a URL sends a GET request.
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("SetFragment", "获取的版本号信息:" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any other flag leaves the label unchanged and shows nothing.
                            if (jsonObject.getString("flag").equals("Success")) {
                                msg = jsonObject.getString("msg");
                                int versionCode = getversion();
                                Log.i("SetFragment", "获取的当前版本号信息-----------:" + versionCode);
                                // A non-numeric value throws NumberFormatException, which is
                                // caught below and leaves the label unchanged.
                                int serverVersion = Integer.parseInt(msg.trim());
                                // The link is stored before the comparison, so it is kept even
                                // when no update is offered.
                                data = jsonObject.getJSONObject("data").getString("url");
                                // For example, a server value of "12" against an installed 11
                                // shows the red notice; 11 or lower shows the no-update text.
                                if(serverVersion>versionCode){
                                    tvCode.setText("有最新版本！");
                                    tvCode.setTextColor(tvCode.getResources().getColor(R.color.red));
                                }else{
                                    tvCode.setText("无最新版本");
                                    // This runs after ButterKnife has bound the click listener, so
                                    // it stops later taps on the row from reaching onClick.
                                    rlLawItem.setClickable(false);
                                }
                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures are only logged, and the label keeps its layout text.
                        Log.i("SetFragment", "网络出错:" + volleyError.toString());
                    }
                });
        queue.add(request);
    }

    /*
     * 获取当前程序的版本号
     */
    public int getversion() {
        // If the package lookup fails, 0 is returned, so any positive server version then counts
        // as newer.
        int version = 0;
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getActivity().getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    private static final File SD_ROOT = Environment.getExternalStorageDirectory();
    private static File CACHE_FOLDER =null;
    private String cache_folder = "file_cache";
    boolean isMounted = false;
    /**
     * Writes the launcher icon to the files-directory path plus bitName and ".jpg"; nothing is
     * written unless external storage is mounted, even though the target is not on external
     * storage.
     */
    public void saveMybitmap(String bitName) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(getActivity().getFilesDir().getPath().toString()+bitName+".jpg");
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                Log.i("SetFragment","--------"+mBitmap.toString());
                try {
                    // createNewFile returns false for an existing file, and the stream below then
                    // overwrites it.
                    file.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    // The data is PNG despite the ".jpg" name, and PNG is lossless, so the quality
                    // value of 100 is ignored.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
    }
}
