/*
 * Mutable event that carries one share result string. It stays null until setWxShareResult is
 * called.
 */
package com.galsatix.hzbc.event;

public class WXShareResultEvent {

    private String wxShareResult;

    public String getWxShareResult() {
        return wxShareResult;
    }

    public void setWxShareResult(String wxShareResult) {
        this.wxShareResult = wxShareResult;
    }
}
