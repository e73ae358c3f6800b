// Stand-in for the AMap search SDK (com.amap.api.services): one place found by a forward search; the township is the place's street.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

public class GeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(JSONObject place) {
        province = place.optString("province");
        city = place.optString("city");
        district = place.optString("district");
        township = place.optString("street");
        latLonPoint = new LatLonPoint(place.optDouble("lat"), place.optDouble("lon"));
    }

    /**
     * Built here by joining the four parts with no separators; the real SDK returns the service's
     * own formatted address.
     */
    public String getFormatAddress() {
        return province + city + district + township;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
