package com.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of one activity's window on the 0..255 scale of the system setting.
 */
public class LightnessController {

    /**
     * The window's own brightness, or the system brightness while the window follows the system.
     */
    public static int getLightness(Activity act) {
        float brightness = act.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            return Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
        return Math.round(brightness * 255);
    }

    /**
     * Callers add swipe distances without limits, so the value is held within 1..255 here (0 would
     * turn the screen dark).
     */
    public static void setLightness(Activity act, int value) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.screenBrightness = Math.max(1, Math.min(255, value)) / 255f;
        act.getWindow().setAttributes(lp);
    }
}
