/*
 * Wraps the private SharedPreferences file "config", which holds the user's uid, session id,
 * mobile, the name, car and is-car states, place names, location, device token, car details and a
 * download id. Each string field is written through save and read through take, so unset keys read
 * as null. The download id is a long that reads as -1 when missing. Callers get the wrapper
 * through getInstance, which rebuilds it from any non-null context and otherwise returns the last
 * one built.
 */
package com.zaltenix.ride.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（SharedPreferences "config"），未保存过的值取出为 null
 */
public class SPUtils {
    /**
     * Last wrapper built by getInstance; it stays null until a non-null context has been passed
     * once.
     */
    private static SPUtils instance;
    private SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** 没有 context 时（如尚未附加的 Fragment）沿用上一次的实例 */
    public static SPUtils getInstance(Context context) {
        // A non-null context always makes a fresh wrapper. With null before any such call, the
        // method returns null and callers must cope.
        if (context != null) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    private void save(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // take right after a save already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    private String take(String key) {
        return sp.getString(key, null);
    }

    public void clearSP() {
        // Removes every key in "config", including the download id and the device token.
        sp.edit().clear().apply();
    }

    public void saveDownloadId(long id) {
        // Kept as a long under its own key, outside the string save/take pair.
        sp.edit().putLong("download_id", id).apply();
    }

    public long takeDownloadId() {
        // -1 marks "no download saved".
        return sp.getLong("download_id", -1);
    }

    public void saveUid(String value) { save("uid", value); }
    public String takeUid() { return take("uid"); }

    public void saveSession_id(String value) { save("session_id", value); }
    public String takeSession_id() { return take("session_id"); }

    public void saveMobile(String value) { save("mobile", value); }
    public String takeMobile() { return take("mobile"); }

    public void saveNamestate(String value) { save("namestate", value); }
    public String takeNamestate() { return take("namestate"); }

    public void saveCarstate(String value) { save("carstate", value); }
    public String takeCarstate() { return take("carstate"); }

    public void saveIsCar(String value) { save("iscar", value); }
    public String takeIsCar() { return take("iscar"); }

    public void saveProvince(String value) { save("province", value); }
    public String takeProvince() { return take("province"); }

    public void saveCity(String value) { save("city", value); }
    public String takeCity() { return take("city"); }

    public void saveDistrict(String value) { save("district", value); }

    public void saveLocation(String value) { save("location", value); }
    public String takeLocation() { return take("location"); }

    public void saveDetailePosition(String value) { save("detaile_position", value); }

    public void saveDevicetoken(String value) { save("devicetoken", value); }
    public String takeDevicetoken() { return take("devicetoken"); }

    public void saveCarDesc(String value) { save("car_desc", value); }
    public String takeCarDesc() { return take("car_desc"); }

    public void saveCarNum(String value) { save("car_num", value); }
    public String takeCarNum() { return take("car_num"); }

    public void saveCarColor(String value) { save("car_color", value); }
    public String takeCarColor() { return take("car_color"); }
}
