// Stand-in for the UnionPay SDK's log helper (com.unionpay.mobile.android.utils.j).
package com.unionpay.mobile.android.utils;

import android.util.Log;

public final class j {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
