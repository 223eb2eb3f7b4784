/*
 * Splash screen and auto-login gate. When a logged-in flag and both stored credentials are
 * present, it restores the cached user and last car location and sends a background login.
 * Otherwise it goes straight to the login screen. A successful response broadcasts a login event
 * and opens the main screen, keeping the splash on screen for at least three seconds. A non-200
 * code sends the user to log in again. A failed request still opens the main screen.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.User;
import com.db.IlinDbHelper;
import com.model.LoginModel;
import com.utils.JsonParse.ResponseParse;
import com.utils.SwitchModule;
import com.utils.Tools;
import com.utils.UtilSharedPreference;

/**
 * logo activity
 */
public class LogoActivity extends BaseActivity {
	private static final String TAG = "LogoActivity";
	private long startTime;

	private Activity context;
	private LogoLoginModel mLogoLoginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		context = this;
		// 初始化屏幕宽高
		Tools.getScreenHeight(context);
		Tools.getScreenWidth(context);
		boolean isLogined = UtilSharedPreference.getBooleanValue(context,
				"is_logined");
		if (isLogined) {
			String account = UtilSharedPreference.getStringValue(context,
					"account");
			String password = UtilSharedPreference.getStringValue(context,
					"password");
			// Auto-login is attempted only when both account and password are non-empty; otherwise
			// the flag alone is not enough.
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
				BaseApplication.user = UtilSharedPreference.getUser(context);
				try {
					// The last car location is loaded from the database only when a cached user
					// exists and no location is held in memory yet.
					if (BaseApplication.user != null
							&& BaseApplication.carLocationInfo == null) {
						BaseApplication.carLocationInfo = IlinDbHelper
								.getInstance(getApplication())
								.getLastLoc();
					}
					if (mLogoLoginModel == null) {
						mLogoLoginModel = new LogoLoginModel(context);
					}
					// Auto-login always reports "false" for the first-registration flag.
					mLogoLoginModel.requestData(account, password, "false");
					// The splash start time used by `response` to enforce the three-second
					// minimum.
					startTime = System.currentTimeMillis();
				} catch (Exception e) {
					// Any exception while restoring state or starting the request falls back to
					// the login screen.
					e.printStackTrace();
					SwitchModule.showLoginActivity(context, null, true);
				}
			} else {
				SwitchModule.showLoginActivity(context, null, true);
			}
		} else {
			SwitchModule.showLoginActivity(context, null, true);
		}
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is swallowed so the splash cannot be dismissed while the login decision is pending.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Routes the outcome of the background login instead of showing login-form feedback.
	 */
	private class LogoLoginModel extends LoginModel {

		public LogoLoginModel(Activity context) {
			super(context);
		}

		@Override
		public void onRequestStart() {
		}

		@Override
		public void onRequestFailed(Exception error) {
			// A failed request still opens the main screen, relying on the user and location
			// restored in `onCreate`.
			SwitchModule.showMainActivity(LogoActivity.this.context, null, true);
		}

		@Override
		public void response(ResponseParse<User> obj) {
			if (200 == obj.getCode()) {// 登录成功
				// 发送登录成功广播
				Intent intent = new Intent("com.login.ok.baseApplication");
				LogoActivity.this.context.sendBroadcast(intent);
				long endTime = System.currentTimeMillis();
				// logo页至少显示3秒
				if (endTime - LogoActivity.this.startTime < 3000L) {
					BaseApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SwitchModule.showMainActivity(LogoActivity.this.context, null, true);
						}
					}, 3000L - endTime + LogoActivity.this.startTime);
				} else {
					SwitchModule.showMainActivity(LogoActivity.this.context, null, true);
				}
			} else {
				// Any code other than 200 discards auto-login and shows the login form.
				SwitchModule.showLoginActivity(LogoActivity.this.context, null, true);
			}
		}
	}
}
