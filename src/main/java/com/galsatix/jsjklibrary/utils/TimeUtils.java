/*
 * Parses and formats dates with Locale.CHINA and computes differences in whole seconds.
 */
package com.galsatix.jsjklibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与计算；格式以模式字符串给出，每次调用新建 SimpleDateFormat（它不是线程安全的）
 */
public class TimeUtils {

    public static final String DEFAULT_DATE_NODOT_FORMAT = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";

    public static Date stringFormatToDate(String time, String format) throws ParseException {
        // Throws ParseException when time does not match format.
        return new SimpleDateFormat(format, Locale.CHINA).parse(time);
    }

    /**
     * 毫秒时间戳按 format 格式化
     */
    public static String getTime(long timeInMillis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timeInMillis));
    }

    /**
     * date1 - date2，单位秒
     */
    public static int subtractDateForSecond(Date date1, Date date2) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1500 ms gives -1.
        return (int) ((date1.getTime() - date2.getTime()) / 1000);
    }
}
