/*
 * Every locating request ends at once, on the caller's thread, in onFailure with a message naming
 * the region and an UnsupportedOperationException. onSuccess is never called.
 */
package com.galsatix.hzbc.activity.findcar.net;

import com.galsatix.hzbc.activity.findcar.bean.IBeacon;
import com.galsatix.hzbc.activity.findcar.bean.LocateResult;

import java.util.List;

/**
 * 室内定位接口。定位已改由寻车H5页面（javascript:doLocate）完成，这里没有可用的定位服务，请求一律以失败回调
 */
public class IndoorunNet {

    public void locatingBin(String binId, String regionId, List<IBeacon> list, CallBack<LocateResult> callBack) {
        callBack.onFailure("no locating service for region " + regionId, new UnsupportedOperationException("locatingBin"));
    }
}
