/*
 * Converts dp to px using the display density.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
