/*
 * Pairs a car service entry's type code with the web page URL it opens; the code is a string, so
 * compare it with equals against "0" to "4".
 */
package com.galsatix.hzbc.bean;

/**
 * 车服务入口：类型（"0"洗车 "1"轮胎 "2"保养 "3"违章 "4"挪车）和H5地址
 */
public class CarServiceItemInfo {
    private String itemType;
    private String itemUrl;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }
}
