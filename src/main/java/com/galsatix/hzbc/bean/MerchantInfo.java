/*
 * Holds one merchant's display data as plain fields read and written through paired accessors,
 * with no logic or validation. Unset text fields read as null and unset coordinates read as 0.0.
 */
package com.galsatix.hzbc.bean;

public class MerchantInfo {
    private String merchantPic;
    private String merchantName;
    private String merchantAddre;
    /**
     * Distance is stored as given text. Nothing here derives it from the coordinates, so any unit
     * or formatting comes from the caller.
     */
    private String merchantDistance;
    private String merchantTel;
    /**
     * A primitive double, so an unset latitude reads as 0.0 and can't be told apart from a real
     * zero.
     */
    private double merchantLatitude;
    /**
     * The accessors reuse the Longtitude spelling. Renaming the field or one method without the
     * other breaks the getter/setter pair that bean-style tools match by name.
     */
    private double merchantLongtitude;

    public void setMerchantPic(String merchantPic) {
        this.merchantPic = merchantPic;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantAddre(String merchantAddre) {
        this.merchantAddre = merchantAddre;
    }

    public void setMerchantDistance(String merchantDistance) {
        this.merchantDistance = merchantDistance;
    }

    public void setMerchantTel(String merchantTel) {
        this.merchantTel = merchantTel;
    }

    public String getMerchantPic() {
        return merchantPic;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantAddre() {
        return merchantAddre;
    }

    public String getMerchantDistance() {
        return merchantDistance;
    }

    public String getMerchantTel() {
        return merchantTel;
    }

    public void setMerchantLatitude(double merchantLatitude) {
        this.merchantLatitude = merchantLatitude;
    }

    public void setMerchantLongtitude(double merchantLongtitude) {
        this.merchantLongtitude = merchantLongtitude;
    }

    public double getMerchantLatitude() {
        return merchantLatitude;
    }

    public double getMerchantLongtitude() {
        return merchantLongtitude;
    }
}
