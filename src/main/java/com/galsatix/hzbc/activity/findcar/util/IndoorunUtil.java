/*
 * A random UUID string generated when the class first loads; a new process gets a new value.
 */
package com.galsatix.hzbc.activity.findcar.util;

import java.util.UUID;

/**
 * 寻车页面用的本机标识，进程内不变
 */
public class IndoorunUtil {
    public static String phoneUUID = UUID.randomUUID().toString();
}
