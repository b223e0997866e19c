/*
 * Holds the values shown on a user's page: nickname, unread count, phone, balance, coupon count
 * and a verification flag. Each value is set and read on its own.
 */
package com.galsatix.hzbc.bean;

public class UserPageInfo {
    private String nickName;
    /**
     * Counts and balance are strings, so callers must parse them before doing any arithmetic or
     * comparison.
     */
    private String msgUnReadCount;
    private String userPhone;
    private String userBalance;
    private String couponCount;
    /**
     * Defaults to false. It is written by setIsCerVerify and read by isCerVerify(), which
     * JavaBeans naming exposes as the property cerVerify.
     */
    private boolean isCerVerify;

    public String getMsgUnReadCount() {
        return msgUnReadCount;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public boolean isCerVerify() {
        return isCerVerify;
    }

    public void setMsgUnReadCount(String msgUnReadCount) {
        this.msgUnReadCount = msgUnReadCount;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public void setIsCerVerify(boolean cerVerify) {
        isCerVerify = cerVerify;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
