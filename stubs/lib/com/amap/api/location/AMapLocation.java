// Stand-in for the AMap location SDK (com.amap.api.location): a located position and its address.
package com.amap.api.location;

/**
 * The client in this package writes the fields directly and fills every address field except
 * streetNum, so getStreetNum stays empty and adds nothing to getAddress.
 */
public class AMapLocation {
    double latitude;
    double longitude;
    float accuracy;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    int errorCode;
    String errorInfo = "success";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return country + province + city + district + street + streetNum;
    }

    public String getCountry() {
        return country;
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

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
