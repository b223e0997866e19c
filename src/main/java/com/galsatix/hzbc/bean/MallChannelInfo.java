/*
 * One goods entry for MallChannelAdapter, which reads the name, price, picture, goods id, header
 * id and channel name. channelId, shopType, goodsLable and goodsStock have setters but no getters,
 * so nothing in this class hands them out again.
 */
package com.galsatix.hzbc.bean;

/**
 * 商城频道里的一件商品；同一频道的商品headerId相同，归在同一个标题下
 */
public class MallChannelInfo {
    private String channelId;
    private String channelName;
    /**
     * Grouping key for the sticky headers. Goods of one channel share it and must be adjacent; ids
     * 1,1,2 give two headers, above the first and the third item.
     */
    private int headerId;
    private String goodsId;
    private String goodsName;
    /**
     * Kept as text and shown with a "¥" prefix exactly as given, so no rounding or number
     * formatting is applied.
     */
    private String sellingPrice;
    private String goodsPicture;
    private String shopType;
    private String goodsLable;
    /**
     * A plain int, so it reads 0 when the source leaves it unset.
     */
    private int goodsStock;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getGoodsPicture() {
        return goodsPicture;
    }

    public void setGoodsPicture(String goodsPicture) {
        this.goodsPicture = goodsPicture;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setGoodsLable(String goodsLable) {
        this.goodsLable = goodsLable;
    }

    public void setGoodsStock(int goodsStock) {
        this.goodsStock = goodsStock;
    }
}
