/*
 * Shows two entries, and tapping either one shows a short toast with its label. The activity
 * registers itself as the click listener, and its onClick first hands the click to BaseActivity.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.utils.Tools;

public class CarCheckHabitActivity extends BaseActivity {
	private TextView car0, car1;

	private CarCheckHabitActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_check_habit);
		this.context = this;
		initView();
	}

	private void initView() {
		car0 = (TextView) findViewById(R.id.car0);
		// Passing this compiles only because BaseActivity is a View.OnClickListener. Clicks on
		// both views arrive in onClick below.
		car0.setOnClickListener(this);

		car1 = (TextView) findViewById(R.id.car1);
		car1.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.car0:
			Tools.ShowToastTemporary(context, "车辆自检");
			break;
		case R.id.car1:
			Tools.ShowToastTemporary(context, "驾车习惯");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context field is cleared here so the destroyed activity is not kept reachable
		// through it.
		if (context != null) {
			finish();
			context = null;
		}

	}
}
