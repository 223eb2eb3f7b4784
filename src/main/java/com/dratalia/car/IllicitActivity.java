/*
 * Shows the activity_illicit layout as a one-button notice. The dialog_ok view closes the activity
 * through ScreenSwitch.finishNormal, and onDestroy releases the stored self-reference.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.utils.ScreenSwitch;

public class IllicitActivity extends BaseActivity {

	private IllicitActivity context;
	private TextView dialog_ok;
	private Dialog illicitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illicit);
	    this.context = this;
	    
	    dialog_ok=(TextView) findViewById(R.id.dialog_ok);
	    dialog_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// context is used because inside the anonymous listener, this refers to the
				// listener rather than the activity.
				ScreenSwitch.finishNormal(context);
			}
		});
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
