/*
 * Returns the default display's height in pixels from WindowManager metrics; ResizeLayout bases
 * its keyboard check on it.
 */
package com.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

class ScreenUtils {

    public static int getScreenHeight(Context context){
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
