package com.galsatix.jsjklibrary.common;

/**
 * 网络变更类型，NetChangeReceiver 用它记录 netWorkStatus 并通知监听者。
 * DISCONNECTED is 0, the value netWorkStatus starts with, so the first connected broadcast counts
 * as a reconnection.
 */
public class NetChangeEvent {
    public static final int DISCONNECTED = 0;
    public static final int CONNECT_TO_WIFI = 1;
    public static final int CONNECT_TO_GPRS = 2;
    /**
     * These two record a switch between network types, not a fresh connection.
     */
    public static final int WIFI_TO_GPRS = 3;
    public static final int GPRS_TO_WIFI = 4;
}
