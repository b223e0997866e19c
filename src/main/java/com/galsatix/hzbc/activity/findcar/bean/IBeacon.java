/*
 * A plain record of one scanned beacon, filled in and time-stamped by IBeaconUtil.updateBeacons.
 */
package com.galsatix.hzbc.activity.findcar.bean;

/**
 * 扫描到的一个iBeacon：major/minor、信号强度rssi、估算距离accuracy（米）及最后一次扫描到的时间
 */
public class IBeacon {
    public int major;
    public int minor;
    public int rssi;
    public double accuracy;
    public long updateTime;
}
