/*
 * Immutable latitude and longitude pair; TipBean uses it for route ends, and coordinate conversion
 * returns a new instance instead of changing one.
 */
package com.galsatix.hzbc.bean;

/**
 * 地图上的一个点，纬度在前
 */
public class LatLonPointBean {
    private double latitude;
    private double longitude;

    public LatLonPointBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
