// Stand-in for the AMap location SDK (com.amap.api.location): location options. The stand-in always locates once
// from the device's GPS, which is what every caller asks for, so the options change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
