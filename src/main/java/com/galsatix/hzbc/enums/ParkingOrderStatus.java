package com.galsatix.hzbc.enums;

/**
 * 订单状态（UNDER_ORDER 待进场，CANCELID 已撤单，PARKING 在场内，DEPARTURE_PAID 已离场已支付，COMPLETED 已完成）
 */
public enum ParkingOrderStatus {
    /**
     * ordinal() follows this order, so inserting a constant shifts the ordinals after it.
     */
    UNDER_ORDER,
    CANCELID,
    PARKING,
    DEPARTURE_PAID,
    COMPLETED
}
