package com.utils;

/**
 * Short form of LogUtils used by the network and login code.
 */
public class ILog {

    public static void d(String tag, String msg) {
        if (LogUtils.isDebug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
