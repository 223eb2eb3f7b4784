package com.utils;

import android.app.Activity;
import android.os.Bundle;

import com.dratalia.car.LoginActivity;
import com.dratalia.car.MainActivity;

/**
 * Opens the two entry screens; finish closes the current one.
 */
public class SwitchModule {

    public static void showLoginActivity(Activity activity, Bundle extras, boolean finish) {
        show(activity, LoginActivity.class, extras, finish);
    }

    public static void showMainActivity(Activity activity, Bundle extras, boolean finish) {
        show(activity, MainActivity.class, extras, finish);
    }

    private static void show(Activity activity, Class<?> cls, Bundle extras, boolean finish) {
        ScreenSwitch.startActivity(activity, cls, extras);
        if (finish) {
            ScreenSwitch.finishNormal(activity);
        }
    }
}
