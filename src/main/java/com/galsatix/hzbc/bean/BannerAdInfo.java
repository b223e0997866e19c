/*
 * Carries one banner or hot-sale entry for ImageCycleView and MallHotAdapter. ImageCycleView loads
 * bannerImageUrl when it is non-empty and otherwise shows the drawable resourceId.
 */
package com.galsatix.hzbc.bean;

/**
 * 广告位：图片地址、跳转类型（jumpType "1"~"5"）及跳转参数；没有图片地址时显示本地图片resourceId
 */
public class BannerAdInfo {
    private String bannerImageUrl;
    private String bannerName;
    private String id;
    private String skipName;
    /**
     * Held as a string code, so checks must compare strings, for example
     * "3".equals(getJumpType()), and not numbers.
     */
    private String jumpType;
    private String shopId;
    /**
     * Drawable id for banners built locally without a URL; it stays 0 when never set.
     */
    private int resourceId;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkipName() {
        return skipName;
    }

    public void setSkipName(String skipName) {
        this.skipName = skipName;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
