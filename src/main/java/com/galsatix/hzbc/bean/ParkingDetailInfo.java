/*
 * A searched place saved per user with LitePal, whose DataSupport base maps each non-static field
 * to a table column and supplies save, delete and query methods.
 */
package com.galsatix.hzbc.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索过的地点，按用户（userId）存入本地数据库作为搜索历史；searchmark由坐标得出，用来去重
 */
public class ParkingDetailInfo extends DataSupport {
    private String name;
    private String address;
    private double latitude;
    /**
     * Spelled "longtitude" here and in RoadsDetailInfo; the column takes the field's name, so
     * renaming the field changes the stored column.
     */
    private double longtitude;
    private String searchmark;
    /**
     * Has only a setter, so the value is only written here and stored as a column for filtering
     * history by user.
     */
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getSearchmark() {
        return searchmark;
    }

    public void setSearchmark(String searchmark) {
        this.searchmark = searchmark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
