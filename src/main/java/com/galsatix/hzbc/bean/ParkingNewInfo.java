/*
 * Describes one parking place with identity, location, seat counts, booking options and display
 * text. It mixes string flags such as ifelec and ifsupportmonth with boolean flags such as
 * isSupportHold and isParse. Every field is set and read independently, so no value is derived
 * from another.
 */
package com.galsatix.hzbc.bean;

public class ParkingNewInfo {
    private String parkElecId; //停车场Id
    private String type;//停车类型
    private String parkName;//停车场名称
    private String parkAddre;//停车场描述
    private String ifelec;//是否支持电子车位
    private String parkArea;
    /**
     * Coordinates are primitive doubles. Unset ones read as 0.0, not null.
     */
    private double parkLatitude;
    private double parkLongtitude;
    /**
     * Range is text. Nothing here computes it from the coordinates.
     */
    private String rang;
    /**
     * Seat totals and seats left are strings. Any comparison, such as checking whether seats
     * remain, needs parsing by the caller.
     */
    private String carseatSum;//车辆数
    private String carseatLeft;//剩余车位
    /**
     * Defaults to false. Both setSupportHold and setIsSupportHold write this same flag, and
     * isSupportHold() reads it.
     */
    private boolean isSupportHold;//是否支持预约
    /**
     * Defaults to false until setIsParse is called, and isParse() returns it.
     */
    private boolean isParse;
    private String fareRuleId;
    private String fareRuleDesc;
    private String chargeShow;//显示内容
    private String scheduleFee;//预约费用
    private String keepTime;//保留时间
    private String parkPic;//照片中间键
    private String spareStatus;//车位状态
    private String isRecommend;//是否推荐
    /**
     * These two support flags are strings, unlike isSupportHold. Callers check them by their exact
     * text rather than as booleans.
     */
    private String ifsupportmonth;//是否支持月租车模式
    private String ifsuportrent;//是否支持整天包租


    public String getIfsuportrent() {
        return ifsuportrent;
    }

    public void setIfsuportrent(String ifsuportrent) {
        this.ifsuportrent = ifsuportrent;
    }

    public String getIfsupportmonth() {
        return ifsupportmonth;
    }

    public void setIfsupportmonth(String ifsupportmonth) {
        this.ifsupportmonth = ifsupportmonth;
    }

    /**
     * Same effect as setIsSupportHold below. Either name can be used, and the last call wins.
     */
    public void setSupportHold(boolean supportHold) {
        isSupportHold = supportHold;
    }

    public String getIfelec() {
        return ifelec;
    }

    public void setIfelec(String ifelec) {
        this.ifelec = ifelec;
    }

    public void setParkElecId(String parkElecId) {
        this.parkElecId = parkElecId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setParkAddre(String parkAddre) {
        this.parkAddre = parkAddre;
    }

    public void setParkArea(String parkArea) {
        this.parkArea = parkArea;
    }

    public void setParkLatitude(double parkLatitude) {
        this.parkLatitude = parkLatitude;
    }

    public void setParkLongtitude(double parkLongtitude) {
        this.parkLongtitude = parkLongtitude;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public void setCarseatSum(String carseatSum) {
        this.carseatSum = carseatSum;
    }

    public void setCarseatLeft(String carseatLeft) {
        this.carseatLeft = carseatLeft;
    }

    public void setIsSupportHold(boolean supportHold) {
        isSupportHold = supportHold;
    }

    public void setIsParse(boolean parse) {
        isParse = parse;
    }

    public void setFareRuleId(String fareRuleId) {
        this.fareRuleId = fareRuleId;
    }

    public void setFareRuleDesc(String fareRuleDesc) {
        this.fareRuleDesc = fareRuleDesc;
    }

    public void setChargeShow(String chargeShow) {
        this.chargeShow = chargeShow;
    }

    public void setScheduleFee(String scheduleFee) {
        this.scheduleFee = scheduleFee;
    }

    public void setKeepTime(String keepTime) {
        this.keepTime = keepTime;
    }

    public void setParkPic(String parkPic) {
        this.parkPic = parkPic;
    }

    public void setSpareStatus(String spareStatus) {
        this.spareStatus = spareStatus;
    }

    public String getParkElecId() {
        return parkElecId;
    }

    public String getType() {
        return type;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkAddre() {
        return parkAddre;
    }

    public String getParkArea() {
        return parkArea;
    }

    public double getParkLatitude() {
        return parkLatitude;
    }

    public double getParkLongtitude() {
        return parkLongtitude;
    }

    public String getRang() {
        return rang;
    }

    public String getCarseatSum() {
        return carseatSum;
    }

    public String getCarseatLeft() {
        return carseatLeft;
    }

    /**
     * Under JavaBeans naming, this getter exposes the flag as the property supportHold, not
     * isSupportHold.
     */
    public boolean isSupportHold() {
        return isSupportHold;
    }

    public boolean isParse() {
        return isParse;
    }

    public String getFareRuleId() {
        return fareRuleId;
    }

    public String getFareRuleDesc() {
        return fareRuleDesc;
    }

    public String getChargeShow() {
        return chargeShow;
    }

    public String getScheduleFee() {
        return scheduleFee;
    }

    public String getKeepTime() {
        return keepTime;
    }

    public String getParkPic() {
        return parkPic;
    }

    public String getSpareStatus() {
        return spareStatus;
    }

    /**
     * Unlike the two booleans above, the recommend flag is a string. It reads as null if never
     * set.
     */
    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
}
