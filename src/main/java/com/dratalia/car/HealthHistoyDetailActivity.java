/*
 * Shows a fixed health history detail layout. Its only wired control is the back image, which
 * closes the screen through ScreenSwitch.finishNormal.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.utils.ScreenSwitch;

public class HealthHistoyDetailActivity extends BaseActivity{

	private HealthHistoyDetailActivity context;
	private ImageView image_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_histoy_detail);
	    this.context = this;
		initView();
		
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		// Passing this activity as the listener compiles only because BaseActivity is a
		// View.OnClickListener, which the onClick override below relies on.
		image_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.image_back:
				ScreenSwitch.finishNormal(context);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// context is set in onCreate, so after a normal start this branch calls finish and drops
		// the self-reference.
		if (context != null) {
			finish();
			context = null;
		}
	}
}
