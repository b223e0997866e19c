/*
 * Formats a double to one decimal place with a new DecimalFormat on each call.
 */
package com.galsatix.jsjklibrary.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    /**
     * 保留一位小数，如 1.25 → "1.2"，3 → "3.0"
     */
    public static String changeOneDecimalPoint(double value) {
        return new DecimalFormat("0.0").format(value);
    }
}
