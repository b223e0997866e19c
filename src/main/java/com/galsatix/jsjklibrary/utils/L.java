/*
 * Thin wrappers over android.util.Log at debug, info and error levels; the Class overloads use
 * getSimpleName as the tag.
 */
package com.galsatix.jsjklibrary.utils;

import android.util.Log;

/**
 * 日志工具，tag 可以是字符串或类（取类名）
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
