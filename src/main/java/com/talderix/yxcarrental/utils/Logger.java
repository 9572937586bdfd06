/*
 * Wraps android.util.Log so that each level logs only when Config.DEBUG was true at class load;
 * otherwise every call does nothing.
 */
package com.talderix.yxcarrental.utils;

import android.util.Log;

import com.talderix.yxcarrental.config.Config;

public class Logger {
    /**
     * Read once when the class is initialized, so later changes to Config.DEBUG have no effect.
     */
    private static boolean DEBUGABLE = Config.DEBUG;

    public static void v(String tag, String msg) {
        if (DEBUGABLE)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUGABLE)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUGABLE)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUGABLE)
            Log.w(tag, msg);
    }


    public static void e(String tag, String msg) {
        if (DEBUGABLE)
            Log.e(tag, msg);
    }


}
