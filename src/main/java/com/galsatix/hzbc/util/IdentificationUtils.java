/*
 * Gives a device identifier: ANDROID_ID when the system has one, otherwise a fresh random value.
 */
package com.galsatix.hzbc.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class IdentificationUtils {

    /**
     * 设备标识：取ANDROID_ID，没有时生成一个UUID（由调用方保存）
     */
    public static String getPhoneSign(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Each call on this path returns a new 32-character hex string, so the identifier stays
        // stable only if the caller stores it.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
