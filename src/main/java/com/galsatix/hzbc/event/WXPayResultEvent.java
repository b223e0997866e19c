/*
 * Mutable event that carries a payment result string and a payment type string. Setters fill both
 * after construction, and each stays null until it is set.
 */
package com.galsatix.hzbc.event;

public class WXPayResultEvent {

    private String wxPayResult;
    private String wxPayType;

    public String getWxPayResult() {
        return wxPayResult;
    }

    public void setWxPayResult(String wxPayResult) {
        this.wxPayResult = wxPayResult;
    }

    public String getWxPayType() {
        return wxPayType;
    }

    public void setWxPayType(String wxPayType) {
        this.wxPayType = wxPayType;
    }
}
