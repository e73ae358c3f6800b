// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a camera change; the renderer stand-in draws nothing.
package com.amap.api.maps2d;

public class CameraUpdate {
}
