package com.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the push-video service when the main screen opens.
 */
public class WeldeDexStart {

    public static void start(Context context) {
        context.startService(new Intent(context, WeldeDexService.class));
    }
}
