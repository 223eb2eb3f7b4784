/*
 * Shows the activity_binding_post layout and nothing more; initView is empty and onKeyDown only
 * passes key events to the parent class.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.KeyEvent;

import com.base.BaseActivity;

public class BindingPostActivity extends BaseActivity {
	
	private BindingPostActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_post);
		context = this ;
		initView() ;
	}

	private void initView()
	{
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
}
