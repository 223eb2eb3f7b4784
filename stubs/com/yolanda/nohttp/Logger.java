// Stand-in for NoHttp's Logger: the debug switch; the queues log each request to logcat while it is on.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    public static boolean SDebug = false;

    static void d(String msg) {
        if (SDebug) Log.d("NoHttp", msg);
    }
}
