/*
 * Holds the state of one parking order: its ids, car and seat, times, amounts and several support
 * flags. Order type and status use the imported enum types, while the times and most amounts are
 * strings. Primitive ints and booleans default to 0 and false when unset, so a missing value can't
 * be told from an explicit zero or false. Each accessor only stores or returns its own field.
 */
package com.galsatix.hzbc.bean;

import com.galsatix.hzbc.enums.ParkingOrderStatus;
import com.galsatix.hzbc.enums.ParkingOrderType;

public class ParkingStatusInfo {
    private String inseqid;
    private String orderId;
    private String carseatId;
    /**
     * Enum-typed fields, such as this one and orderStatus, stay null until set. A switch on a null
     * enum throws NullPointerException.
     */
    private ParkingOrderType orderType;
    private String parkId;
    private String carseatDesc;
    private String parkName;
    /**
     * All times are plain strings and are never parsed here. Ordering or subtracting them is up to
     * the caller and depends on the format they arrive in.
     */
    private String parkTime;
    private String carNo;
    private String inTime;
    private String outTime;
    private String overTime;
    private String amtOverTime;
    private String returnAmt;
    private String outValidTime;
    private String currentTime;//系统当前时间
    /**
     * A primitive int, so an unset interval reads as 0. Any loop that waits this many seconds
     * would then not wait at all.
     */
    private int intervalTimeStamp; //轮询间隔 单位秒
    private ParkingOrderStatus orderStatus;//订单状态
    private String amtmsg;//按时收费信息
    /**
     * A primitive int, while needPayamt and returnAmt are strings. The two kinds of amount need
     * different handling when compared.
     */
    private int currentamt;//按时收费时，当前订单停车产生费用
    /**
     * Defaults to 0 when unset, and is read by its int value rather than as a boolean.
     */
    private int ifWithhold;//是否支持离场代扣
    private String needPayamt;
    private String iflockcar;//是否需要锁车
    /**
     * Kept as the text "0" or "1", so checks must compare strings. An unset value is null, which
     * matches neither.
     */
    private String isSupportFindCar;    //是否支持寻车 0 不支持 1 支持
    private String isAuth;   //是否开通无感停车服务	 0 不支持 1 支持
    /**
     * Unset reads as 0, which the comment above assigns to one of the two modes. A missing value
     * therefore looks like that mode.
     */
    private int parkingType; // 停车类型:0月租车模式,1停车缴费模式
    /**
     * Both booleans default to false. They are written by setIsNeedPay and setIsPropay and read by
     * isNeedPay() and isPropay().
     */
    private boolean isNeedPay;
    private boolean isPropay;

    public String getInseqid() {
        return inseqid;
    }

    public void setInseqid(String inseqid) {
        this.inseqid = inseqid;
    }

    public String getIflockcar() {
        return iflockcar;
    }

    public void setIflockcar(String iflockcar) {
        this.iflockcar = iflockcar;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getOrderId() {
        return orderId;
    }

    public ParkingOrderType getOrderType() {
        return orderType;
    }

    public String getNeedPayamt() {
        return needPayamt;
    }

    public ParkingOrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getCarseatId() {
        return carseatId;
    }

    public String getParkId() {
        return parkId;
    }

    public String getCarseatDesc() {
        return carseatDesc;
    }

    public String getParkName() {
        return parkName;
    }

    /**
     * Under JavaBeans naming, this getter exposes the property propay, and isNeedPay() likewise
     * exposes needPay.
     */
    public boolean isPropay() {
        return isPropay;
    }

    public String getParkTime() {
        return parkTime;
    }

    public String getCarNo() {
        return carNo;
    }

    public boolean isNeedPay() {
        return isNeedPay;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getAmtOverTime() {
        return amtOverTime;
    }

    public String getReturnAmt() {
        return returnAmt;
    }

    public String getOutValidTime() {
        return outValidTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(ParkingOrderType orderType) {
        this.orderType = orderType;
    }

    public void setNeedPayamt(String needPayamt) {
        this.needPayamt = needPayamt;
    }

    public void setOrderStatus(ParkingOrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setCarseatId(String carseatId) {
        this.carseatId = carseatId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setCarseatDesc(String carseatDesc) {
        this.carseatDesc = carseatDesc;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setIsPropay(boolean propay) {
        isPropay = propay;
    }

    public void setParkTime(String parkTime) {
        this.parkTime = parkTime;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setIsNeedPay(boolean needPay) {
        isNeedPay = needPay;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setAmtOverTime(String amtOverTime) {
        this.amtOverTime = amtOverTime;
    }

    public void setReturnAmt(String returnAmt) {
        this.returnAmt = returnAmt;
    }

    public void setOutValidTime(String outValidTime) {
        this.outValidTime = outValidTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getIntervalTimeStamp() {
        return intervalTimeStamp;
    }

    public void setIntervalTimeStamp(int intervalTimeStamp) {
        this.intervalTimeStamp = intervalTimeStamp;
    }

    public int getParkingType() {
        return parkingType;
    }

    public void setParkingType(int parkingType) {
        this.parkingType = parkingType;
    }

    public String getAmtmsg() {
        return amtmsg;
    }

    public void setAmtmsg(String amtmsg) {
        this.amtmsg = amtmsg;
    }

    public int getCurrentamt() {
        return currentamt;
    }

    public void setCurrentamt(int currentamt) {
        this.currentamt = currentamt;
    }

    public int getIfWithhold() {
        return ifWithhold;
    }

    public void setIfWithhold(int ifWithhold) {
        this.ifWithhold = ifWithhold;
    }

    public String getIsSupportFindCar() {
        return isSupportFindCar;
    }

    public void setIsSupportFindCar(String isSupportFindCar) {
        this.isSupportFindCar = isSupportFindCar;
    }
}
