/*
 * Shows the driver management screen by inflating activity_driver_manager, with no logic or state
 * of its own.
 */
package com.dratalia.car;

import android.os.Bundle;

import com.base.BaseActivity;

public  class DriverManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_manager);
    }
}
