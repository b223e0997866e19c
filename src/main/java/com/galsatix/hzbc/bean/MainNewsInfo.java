/*
 * Home page news item with id, title, time and picture URL, all kept as the strings received.
 * newsTime is never parsed, so any formatting is up to the caller.
 */
package com.galsatix.hzbc.bean;

/**
 * 首页资讯
 */
public class MainNewsInfo {
    private String newsId;
    private String newsName;
    private String newsTime;
    private String newsPicture;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getNewsPicture() {
        return newsPicture;
    }

    public void setNewsPicture(String newsPicture) {
        this.newsPicture = newsPicture;
    }
}
