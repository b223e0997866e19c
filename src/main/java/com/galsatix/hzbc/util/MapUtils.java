/*
 * Converts Amap coordinates to Baidu ones and measures the distance between two points.
 */
package com.galsatix.hzbc.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 地图坐标工具
 */
public class MapUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标(GCJ-02，高德)转百度坐标(BD-09)
     */
    public static LatLng convertAmpToBaiduLoc(LatLng latLng) {
        double x = latLng.longitude;
        double y = latLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // Adds the offsets after the polar correction, the reverse order of bd_decrypt in
        // MapDecryptUtil.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * 两点间的距离，单位米
     */
    public static double getLatLngDistance(LatLng start, LatLng end) {
        return DistanceUtil.getDistance(start, end);
    }
}
