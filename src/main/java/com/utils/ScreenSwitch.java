package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screen changes. startActivity starts for a result, so a screen that finishes with a result
 * code (8193, 0x2000, 0x9000, 555, 4097) hands it back to the screen that opened it.
 */
public class ScreenSwitch {

    public static final int REQUEST_CODE = 0x100;

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void finishNormal(Activity activity) {
        activity.finish();
    }

    public static void finishNormal(Activity activity, Intent data, int resultCode) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
