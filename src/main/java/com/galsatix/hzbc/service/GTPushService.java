/*
 * Empty service that the push SDK runs under; onBind returns null, so other components cannot bind
 * to it.
 */
package com.galsatix.hzbc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推用户自定义推送服务，由PushManager.initialize启动
 */
public class GTPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
