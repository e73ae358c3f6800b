// Stand-in for the AMap search SDK (com.amap.api.services): the place found by a reverse search.
package com.amap.api.services.geocoder;

import org.json.JSONObject;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;

    RegeocodeAddress(JSONObject place) {
        city = place.optString("city");
        formatAddress = place.optString("province") + city + place.optString("district") + place.optString("street");
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
