package com.base;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import server.Backend;

/**
 * The app under Robolectric: the device has its storage mounted and the backend stand-in runs
 * before BaseApplication starts.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.start();
        super.onCreate();
    }
}
