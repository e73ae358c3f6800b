/*
 * Holds process-wide state set up once in onCreate: the singleton reference, a cookie manager that
 * is installed as the default cookie handler, and the shared Volley queue. Because the cookie
 * handler is the default, requests sent through that queue share stored cookies. It also keeps the
 * activities registered with addActivity and removeActivity, and exit finishes all of them.
 */
package com.zaltenix.ride;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

public class RideApplication extends Application {
    private static RideApplication instance;
    public static RequestQueue queue;
    public CookieManager cookieManager;
    private List<Activity> activities = new ArrayList<>();

    public static RideApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // As the default CookieHandler, HttpURLConnection stores cookies from responses here and
        // resends them on later requests.
        CookieHandler.setDefault(cookieManager);
        queue = Volley.newRequestQueue(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有打开的界面
    public void exit() {
        // Loops over a copy, so a removeActivity call made while an activity finishes cannot
        // change the list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
