/*
 * Hosts the health history screen. onCreate inflates the layout and, on a fresh start only, adds
 * one HealthHistoryFragment to the fragment_container view under a fixed tag.
 */
package com.dratalia.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.base.BaseActivity;
import com.quarevex.HealthHistoryFragment;

public class HealthHistoryActivity extends BaseActivity{

	private Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_history);
		// A non-null bundle means the activity is being recreated and the fragment manager
		// restores the earlier fragment itself. Adding it again here would stack a duplicate in
		// the container.
		if (savedInstanceState == null) {
			setFragment();
		}
	}
	
	/**
	 * 添加健康历史界面
	 */
	private void setFragment() {
		// The tag lets other code look this fragment up with findFragmentByTag.
		final String tag = "HealthHistoryFragment";
		HealthHistoryFragment fragment = new HealthHistoryFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		transaction.add(R.id.fragment_container, fragment, tag);
		transaction.show(fragment);
		// commit schedules the transaction on the main thread rather than running it immediately.
		transaction.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context != null) {
			finish();
			context = null;
		}
	}

}
