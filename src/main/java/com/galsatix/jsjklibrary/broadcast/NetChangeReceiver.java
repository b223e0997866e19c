/*
 * Tracks connectivity from CONNECTIVITY_ACTION broadcasts and keeps the result in a static status
 * that every receiver instance shares, then tells the registered EventHandler listeners. Each
 * broadcast saves the current status into oldNetWorkStatus and works out a new status from the
 * active network's type. Listeners are told only when the status leaves
 * NetChangeEvent.DISCONNECTED. Callers register listeners in the public static mListeners list.
 */
package com.galsatix.jsjklibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galsatix.jsjklibrary.common.NetChangeEvent;

import java.util.ArrayList;

/**
 * 网络变更监听
 */
public class NetChangeReceiver extends BroadcastReceiver {
    public static final String BOOT_COMPLETED_ACTION = "com.way.action.BOOT_COMPLETED";


    /**
     * Shared by all instances; onReceive calls the listeners in list order.
     */
    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();
    // 上次的网络状态
    private int oldNetWorkStatus = -1;
    /**
     * Static, so the status outlives any single receiver instance and every instance reads and
     * writes the same value. It is 0 until the first broadcast sets it.
     */
    public static int netWorkStatus;

    /**
     * Counts of Wi-Fi and mobile broadcasts seen since the last reconnect notification, which sets
     * both back to 0.
     */
    private static int wifiCount = 0;
    private static int gprsCount = 0;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The snapshot is taken before any branch changes the status, so the notify check below
        // can compare the values before and after.
        oldNetWorkStatus = netWorkStatus;

        // 当网络发生变化的时候，系统广播会发出值为android.net.conn.CONNECTIVITY_CHANGE这样的一条广播
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network means DISCONNECTED. An active network that is neither Wi-Fi nor
            // mobile leaves the status as it was.
            if (info != null) {

                if (info.getType() == ConnectivityManager.TYPE_WIFI) {// WIFI
                    wifiCount++;
                    Log.d("TAG", "Net Change wifiCount = " + wifiCount);
                    // A Wi-Fi broadcast while the status is a mobile one means the device switched
                    // from mobile data to Wi-Fi.
                    if (netWorkStatus == NetChangeEvent.CONNECT_TO_GPRS || netWorkStatus == NetChangeEvent.WIFI_TO_GPRS) {
                        netWorkStatus = NetChangeEvent.GPRS_TO_WIFI;
                    }
                    if (wifiCount % 1 == 0 && (netWorkStatus == NetChangeEvent.DISCONNECTED)) {
                        Log.d("TAG", "open wifi  netWorkStatus = " + netWorkStatus);
                        netWorkStatus = NetChangeEvent.CONNECT_TO_WIFI;
                    }

                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// gprs
                    gprsCount++;
                    Log.d("TAG", "onNetChange() gprsCount=" + gprsCount);

                    // A mobile broadcast while the status is a Wi-Fi one means the device switched
                    // from Wi-Fi to mobile data.
                    if (netWorkStatus == NetChangeEvent.CONNECT_TO_WIFI || netWorkStatus == NetChangeEvent.GPRS_TO_WIFI) {
                        netWorkStatus = NetChangeEvent.WIFI_TO_GPRS;
                    }
                    if (gprsCount % 1 == 0 && (netWorkStatus == NetChangeEvent.DISCONNECTED)) {
                        Log.d("TAG", "open gprs  netWorkStatus = " + netWorkStatus);
                        netWorkStatus = NetChangeEvent.CONNECT_TO_GPRS;
                    }
                }

            } else {
                netWorkStatus = NetChangeEvent.DISCONNECTED;
            }

            Log.d("TAG", " oldNetWorkStatus = " + oldNetWorkStatus + " ; netWorkStatus = " + netWorkStatus);
            // 从断开状态恢复连接时，重置计数并通知所有监听者
            if (oldNetWorkStatus == NetChangeEvent.DISCONNECTED && oldNetWorkStatus != netWorkStatus) {
                Log.d("TAG", "\ufffd\ufffd\ufffd\u037d\ufffd\ufffd netWorkStatus= " + netWorkStatus);
                wifiCount = 0;
                gprsCount = 0;
                if (mListeners.size() > 0) {// 通知监听者
                    for (EventHandler handle : mListeners) {
                        handle.onNetChange(netWorkStatus);
                    }
                }
            }
        }
    }

    /**
     * 网络状态变化监听接口
     */
    public interface EventHandler {
        void onNetChange(int netWorkType);
    }

}
