/*
 * Immutable name and point for one route end; MapDecryptUtil URL-encodes the name and passes the
 * point's coordinates through unchanged.
 */
package com.galsatix.hzbc.bean;

/**
 * 导航的起点或终点：地址名称和坐标
 */
public class TipBean {
    private String name;
    private LatLonPointBean point;

    public TipBean(String name, LatLonPointBean point) {
        this.name = name;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public LatLonPointBean getPoint() {
        return point;
    }
}
