/*
 * Wraps a single string, makeMoneyCount, which stays null until its setter is called.
 */
package com.galsatix.hzbc.bean;

public class UserSignMoneyInfo {
    private String makeMoneyCount;

    public String getMakeMoneyCount() {
        return makeMoneyCount;
    }

    public void setMakeMoneyCount(String makeMoneyCount) {
        this.makeMoneyCount = makeMoneyCount;
    }
}
