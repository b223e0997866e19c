/*
 * Carries coupon amount, limit and period as strings that start with fixed default text. A new
 * instance returns those defaults until the setters replace them.
 */
package com.galsatix.hzbc.bean;

public class RegisterSendCouponInfo {
    /**
     * Defaults are literal strings, not numbers, so any arithmetic on them needs parsing first.
     */
    private String couponAmt = "5";
    private String couponLimit = "100";
    /**
     * The default period is one fixed literal and is never computed from the current time.
     */
    private String couponTime = "2019.03.12-2019.03.13";

    public String getCouponAmt() {
        return couponAmt;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public String getCouponLimit() {
        return couponLimit;
    }

    public void setCouponLimit(String couponLimit) {
        this.couponLimit = couponLimit;
    }

    public String getCouponTime() {
        return couponTime;
    }

    public void setCouponTime(String couponTime) {
        this.couponTime = couponTime;
    }
}
