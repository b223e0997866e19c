/*
 * Reads app and device information: the app's display label, and the Bluetooth hardware address
 * read by reflection from the adapter's service object.
 */
package com.galsatix.hzbc.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.lang.reflect.Field;

/**
 * 应用与设备信息
 */
public class AppUtils {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * 蓝牙地址：Android 6.0起getAddress()只返回固定值，故通过反射取蓝牙服务的地址；取不到时为null
     */
    public static String getBtAddressViaReflection() {
        try {
            // On a device without Bluetooth the adapter is null, so field.get throws and the catch
            // returns null.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // If this hidden field does not exist on a platform build, reflection throws and null
            // is returned.
            Field field = BluetoothAdapter.class.getDeclaredField("mService");
            field.setAccessible(true);
            Object service = field.get(adapter);
            if (service == null) {
                return null;
            }
            return (String) service.getClass().getMethod("getAddress").invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
