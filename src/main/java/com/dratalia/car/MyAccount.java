/*
 * Shows the account screen, whose only wired control is the back arrow. Its click goes through the
 * listener inherited from BaseActivity to onClick, which closes the screen with ScreenSwitch.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.utils.MyDialog;
import com.utils.ScreenSwitch;

public class MyAccount extends BaseActivity{
	private ImageView image_back;
	private Dialog dialog;
	private MyAccount context;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		context=this;
		dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在加载...");
		initView();
	}
	private void initView() {
		image_back=(ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
	}

	/**
	 * Clicks from any other view fall through to the default case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;

		default:
			break;
		}
	}

}
