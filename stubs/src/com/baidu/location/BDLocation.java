// Stand-in for a Baidu location fix: position, accuracy, heading and, when asked for, the address of the nearest place.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius, direction;
    String addrStr, province, city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
