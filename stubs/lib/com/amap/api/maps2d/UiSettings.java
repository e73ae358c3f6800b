// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's own controls; the renderer stand-in draws none.
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
