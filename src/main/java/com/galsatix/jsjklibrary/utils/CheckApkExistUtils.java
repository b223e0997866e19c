/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExistUtils {

    /**
     * 手机上是否安装了包名为 packageName 的应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
