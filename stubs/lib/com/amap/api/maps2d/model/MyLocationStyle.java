// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): how the own position is shown; the renderer stand-in draws nothing, so the style changes nothing.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
