/*
 * Reads the current resources' display metrics on each call; dip2px rounds to the nearest pixel.
 */
package com.utils;

import android.content.Context;

/**
 * dp to px and screen size in px.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: 10dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
