/*
 * Describes one merchant with an id, shop name, address, contact number, coordinates and a range.
 * Each field is stored and returned exactly as set, with no checks or conversion between the
 * fields.
 */
package com.galsatix.hzbc.bean;

public class MerchatsNewInfo {
    /**
     * The id is kept as a string, so any matching against it is by exact text.
     */
    private String merchatsId;// 商户id
    private String shopName;//商户名称
    private String shopAddress;//商户地址
    private String contractTel;//平台联系电话
    /**
     * Latitude and longitude are primitive doubles. If their setters are never called they read as
     * 0.0, not null, so a missing position looks like a real point.
     */
    private double merchatsLatitude;//商户纬度
    private double merchatsLongtitude;//商户经度
    /**
     * Range is free text. Nothing here computes it from the coordinates, so it can disagree with
     * them.
     */
    private String range;//距离

    public void setMerchatsId(String merchatsId) {
        this.merchatsId = merchatsId;
    }

    public String getMerchatsId() {
        return merchatsId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setContractTel(String contractTel) {
        this.contractTel = contractTel;
    }

    public String getContractTel() {
        return contractTel;
    }

    public double getMerchatsLatitude() {
        return merchatsLatitude;
    }

    public void setMerchatsLatitude(double merchatsLatitude) {
        this.merchatsLatitude = merchatsLatitude;
    }

    public double getMerchatsLongtitude() {
        return merchatsLongtitude;
    }

    public void setMerchatsLongtitude(double merchatsLongtitude) {
        this.merchatsLongtitude = merchatsLongtitude;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
