package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratalia.car.LoginActivity;

/**
 * Opens the two entry screens; finish closes the current one.
 */
public class SwitchModule {

    public static void showLoginActivity(Activity activity, Bundle extras, boolean finish) {
        show(activity, LoginActivity.class, extras, finish);
    }

    public static void showMainActivity(Activity activity, Bundle extras, boolean finish) {
        // Named until MainActivity compiles with the rest of the app.
        Intent intent = new Intent().setClassName(activity, "com.dratalia.car.MainActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, ScreenSwitch.REQUEST_CODE);
        if (finish) {
            ScreenSwitch.finishNormal(activity);
        }
    }

    private static void show(Activity activity, Class<?> cls, Bundle extras, boolean finish) {
        ScreenSwitch.startActivity(activity, cls, extras);
        if (finish) {
            ScreenSwitch.finishNormal(activity);
        }
    }
}
