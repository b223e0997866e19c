/*
 * Starts the SDK_WebApp screen from the given activity. The extra data string is passed in a
 * bundle under the jstExtraData key.
 */
package com.galsatix.hzbc.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsatix.hzbc.activity.SDK_WebApp;

public class PaySDK {
    public static void pay(String jstExtraData, Activity activity) throws Exception {
        Intent intent = new Intent(activity, SDK_WebApp.class);
        Bundle bundle = new Bundle();
        bundle.putString("jstExtraData",jstExtraData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
