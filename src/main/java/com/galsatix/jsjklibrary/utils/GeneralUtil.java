package com.galsatix.jsjklibrary.utils;

import android.webkit.URLUtil;

public class GeneralUtil {

    /**
     * 是否 http 或 https 地址
     */
    public static boolean isHttpUrl(String url) {
        // A null, relative or non-HTTP address gives false.
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
