// Stand-in for the Baidu map SDK's initializer: the renderer and its native engine are not here, so nothing needs starting.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
