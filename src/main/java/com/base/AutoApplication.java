package com.base;

import android.app.Application;

/**
 * Application base of BaseApplication; the design size it is given lives in AutoLayout.
 */
public class AutoApplication extends Application {
}
