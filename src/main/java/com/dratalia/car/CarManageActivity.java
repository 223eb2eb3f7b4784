/*
 * Inflates the activity_car_manage layout and adds no behavior of its own beyond what BaseActivity
 * provides.
 */
package com.dratalia.car;

import android.os.Bundle;

import com.base.BaseActivity;

public class CarManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manage);
	}
}
