/*
 * Adds the screen height, read from the current display metrics so that it follows the present
 * orientation.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;

/**
 * ScreenUtils 加上屏幕高度
 */
public class ScreenUtil extends ScreenUtils {

    /**
     * 屏幕高度，单位 px
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
