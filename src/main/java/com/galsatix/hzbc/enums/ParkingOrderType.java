package com.galsatix.hzbc.enums;

/**
 * 订单类型（CURB_PARKING 路内停车，INDDOR_PARKING 场内停车）
 */
public enum ParkingOrderType {
    /**
     * valueOf needs INDDOR_PARKING spelled exactly as declared here.
     */
    CURB_PARKING,
    INDDOR_PARKING
}
