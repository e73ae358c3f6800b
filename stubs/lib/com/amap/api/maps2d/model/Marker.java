// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker put on the map.
package com.amap.api.maps2d.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
