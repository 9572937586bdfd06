/*
 * Treats null and zero-length strings alike as empty; whitespace counts as content.
 */
package com.talderix.yxcarrental.utils;

public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
