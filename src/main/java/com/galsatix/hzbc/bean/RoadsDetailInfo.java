/*
 * An open-road parking search result with electronic parking id, operator, name, address and
 * coordinates. parkelecid, name and carrieroperator match the fields RoadsBackEvent.Data carries
 * back when a road is picked.
 */
package com.galsatix.hzbc.bean;

/**
 * 开放道路（路边停车场）搜索结果
 */
public class RoadsDetailInfo {
    private String parkelecid;
    private String carrieroperator;
    private String name;
    private String address;
    /**
     * Spelled "longtitude" like ParkingDetailInfo. address has only a setter, so it cannot be read
     * back through this class.
     */
    private double longtitude;
    private double latitude;

    public String getParkelecid() {
        return parkelecid;
    }

    public void setParkelecid(String parkelecid) {
        this.parkelecid = parkelecid;
    }

    public String getCarrieroperator() {
        return carrieroperator;
    }

    public void setCarrieroperator(String carrieroperator) {
        this.carrieroperator = carrieroperator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
