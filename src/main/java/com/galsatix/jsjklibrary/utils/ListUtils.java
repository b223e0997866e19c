/*
 * A null-safe emptiness check for any List, treating null as empty.
 */
package com.galsatix.jsjklibrary.utils;

import java.util.List;

public class ListUtils {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
