/*
 * Null-safe string checks, two-digit padding and host comparison.
 */
package com.galsatix.jsjklibrary.utils;

import android.net.Uri;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 两个字符串相等，两个都为 null 也算相等
     */
    public static boolean isEquals(String actual, String expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * 不足两位时补 0，如 5 → "05"
     */
    public static String dataLong(long c) {
        // Values of 10 and above are returned without padding.
        return c >= 10 ? String.valueOf(c) : "0" + c;
    }

    /**
     * url 的主机是否与 urls 中某个地址的主机相同（只让自己的页面调用 JS 桥）
     */
    public static boolean isSameHost(String url, String... urls) {
        // A null or empty url gives no host, so the method returns false. Scheme, port and path
        // are ignored, and empty entries in urls are skipped.
        String host = isEmpty(url) ? null : Uri.parse(url).getHost();
        for (String other : urls) {
            if (host != null && !isEmpty(other) && host.equalsIgnoreCase(Uri.parse(other).getHost())) {
                return true;
            }
        }
        return false;
    }
}
