package com.galsatix.jsjklibrary.utils;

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
        return c >= 10 ? String.valueOf(c) : "0" + c;
    }
}
