/*
 * Read-only record of a recommended activity: icon, title, description and target URL, which stay
 * null unless a parser fills the private fields by reflection.
 */
package com.galsatix.hzbc.bean;

/**
 * 首页推荐活动
 */
public class ActiveRecommendInfo {
    private String icon;
    private String title;
    private String desc;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
