/*
 * Wraps android.util.Log so that all output is switched by the public isDebug flag; the
 * one-argument forms use the class tag.
 */
package com.utils;

import android.util.Log;

/**
 * Debug log with the tag "LogUtils" unless one is given.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Public and mutable, so other code can silence every call here at run time.
     */
    public static boolean isDebug = true;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }
}
