// Stand-in for the AMap search SDK (com.amap.api.services): reverse and forward search asked of the backend stand-in's places
// (c=Map&a=regeo, c=Map&a=search); answers reach the listener on the main thread, rCode 1000 = success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int NETWORK_ERROR = 1804;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLonPoint point = query.getPoint();
                RegeocodeResult result = null;
                int rCode = 1000;
                try {
                    JSONObject root = ask("regeo&lat=" + point.getLatitude() + "&lon=" + point.getLongitude());
                    // A flag other than Success still reports 1000, with a result whose address is
                    // null.
                    result = new RegeocodeResult("Success".equals(root.optString("flag"))
                            ? new RegeocodeAddress(root.getJSONObject("data")) : null);
                } catch (Exception e) {
                    rCode = NETWORK_ERROR;
                }
                final RegeocodeResult answer = result;
                final int code = rCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRegeocodeSearched(answer, code);
                    }
                });
            }
        }).start();
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                int rCode = 1000;
                try {
                    JSONObject root = ask("search&keywords=" + URLEncoder.encode(query.getLocationName(), "UTF-8")
                            + "&city=" + URLEncoder.encode(query.getCity(), "UTF-8"));
                    List<GeocodeAddress> places = new ArrayList<>();
                    JSONArray data = root.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        places.add(new GeocodeAddress(data.getJSONObject(i)));
                    }
                    result = new GeocodeResult(places);
                } catch (Exception e) {
                    rCode = NETWORK_ERROR;
                }
                final GeocodeResult answer = result;
                final int code = rCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGeocodeSearched(answer, code);
                    }
                });
            }
        }).start();
    }

    private static JSONObject ask(String query) throws Exception {
        URL url = new URL("http://amap.stub/test/index.php?c=Map&a=" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
