// Replacement for MPermissions (not on Maven Central): checks and asks for runtime permissions
// through the support library and hands the answer to the class's <class>$$PermissionProxy.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPermissions, nothing here ever calls a proxy's rationale or needShowRationale.
 */
public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] denied = findDenied(activity, permissions);
        if (denied.length == 0) {
            proxyOf(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] denied = findDenied(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            proxyOf(fragment).grant(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    /** The target is the Activity or Fragment that asked. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxyOf(target).grant(target, requestCode);
        } else {
            proxyOf(target).denied(target, requestCode);
        }
    }

    private static String[] findDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Object target) {
        try {
            return (PermissionProxy<Object>) Class.forName(target.getClass().getName() + "$$PermissionProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No permission proxy for " + target.getClass().getName(), e);
        }
    }
}
