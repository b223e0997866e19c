/*
 * Replaces null with a default: an empty string for strings and 0 for a boxed double.
 */
package com.galsatix.hzbc.util;

/**
 * 空值转默认值
 */
public class ObjectUtils {

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static double nullDoubleToDefault(Double value) {
        return value == null ? 0 : value;
    }
}
