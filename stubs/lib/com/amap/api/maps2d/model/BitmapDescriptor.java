// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker or location icon; the renderer stand-in draws none.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
