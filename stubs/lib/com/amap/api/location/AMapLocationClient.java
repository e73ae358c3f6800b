// Stand-in for the AMap location SDK (com.amap.api.location): the fix comes from the platform LocationManager (GPS),
// its address from the backend stand-in's places (c=Map&a=regeo); the listener gets the result on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Locates once per startLocation() call. It takes a cached GPS fix, or else waits up to
 * FIX_TIMEOUT (30 s) for one GPS update, then sends it on a worker thread to the backend's regeo
 * look-up. The result or an error code reaches the listener through main-thread posts, so
 * onDestroy, by clearing the handler and the listener, drops any delivery not yet run.
 */
public class AMapLocationClient {
    private static final long FIX_TIMEOUT = 30000;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private LocationListener fixListener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A cached GPS fix is used as it is, whatever its age, and then no update is waited
            // for.
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                lookUp(last);
                return;
            }
            fixListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Clearing the handler cancels the pending timeout, so a fix that does arrive
                    // is not also reported as error 13.
                    main.removeCallbacksAndMessages(null);
                    lookUp(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, fixListener, Looper.getMainLooper());
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(fixListener);
                    fail(new AMapLocation(), 13, "定位失败，未取得GPS位置");
                }
            }, FIX_TIMEOUT);
        } catch (SecurityException e) {
            fail(new AMapLocation(), 12, "缺少定位权限");
        }
    }

    /** Ends the client: a pending fix or look-up is dropped and the listener is let go. */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        if (fixListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixListener);
        }
        listener = null;
    }

    private void lookUp(final Location fix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation();
                location.latitude = fix.getLatitude();
                location.longitude = fix.getLongitude();
                location.accuracy = fix.getAccuracy();
                try {
                    JSONObject root = new JSONObject(get("http://amap.stub/test/index.php?c=Map&a=regeo&lat="
                            + fix.getLatitude() + "&lon=" + fix.getLongitude()));
                    if (!"Success".equals(root.optString("flag"))) {
                        fail(location, 4, "逆地理编码失败：" + root.optString("msg"));
                        return;
                    }
                    JSONObject data = root.getJSONObject("data");
                    location.country = data.optString("country");
                    location.province = data.optString("province");
                    location.city = data.optString("city");
                    location.district = data.optString("district");
                    location.street = data.optString("street");
                    deliver(location);
                } catch (Exception e) {
                    fail(location, 4, "网络异常：" + e);
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    private void fail(AMapLocation location, int errorCode, String errorInfo) {
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        deliver(location);
    }

    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
