/*
 * Handles the account login form. It pre-fills the phone field from the saved account and checks
 * that both fields are non-empty after trimming. It then hands phone, password and the
 * first-registration flag to a lazily created `LoginModel`. Registration and password-recovery
 * screens can return with result codes that refill the form. Back must be pressed twice within two
 * seconds to close every activity.
 */
package com.dratalia.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.model.LoginModel;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;

/**
 * 登入
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Result codes under which the forgot-password and registration screens send a phone number
	 * and password back to refill this form.
	 */
	public static final int LOGIN_CODE_FORGET = 8192;
	public static final int LOGIN_CODE_RIGIST = 8193;

	private static final String TAG = "LoginActivity";

	private LoginActivity context;
	private TextView tv_forget, tv_regist;
	private Button btn_login;
	private EditText editor_phone, editor_pwd;

	private ImageView image_back;

	private long exitTime = 0;

	private LoginModel mLoginModel;

	/**
	 * Forwarded to the login request as the string "true" or "false". It comes from the launching
	 * intent and may be replaced by a returning registration result.
	 */
	private boolean isFirstRegist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		exitTime = 0;
		initView();
		if (getIntent() != null) {
			// Missing extras default to false.
			isFirstRegist = getIntent().getBooleanExtra("isFirstRegist", false);
		}
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		editor_phone = (EditText) findViewById(R.id.editor_phone);
		editor_pwd = (EditText) findViewById(R.id.editor_pwd);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
		// 初始化账号
		editor_phone.setText(UtilSharedPreference.getStringValue(context,
				"account"));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_login:
			// Any exception thrown while building the request is printed and swallowed, leaving
			// the user on this screen.
			try {
				login();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_forget:
			ScreenSwitch.startActivity(context, ForgetPWDActivity.class, null);
			break;
		case R.id.tv_regist:
			ScreenSwitch.startActivity(context, RegistActivity.class, null);
			break;
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		}
		// Runs after the local handling, so the base activity's click handling applies to every
		// view as well.
		super.onClick(v);
	}

	/**
	 * 登录操作
	 */
	private void login() {
		String phone = editor_phone.getText().toString().trim();
		String pwd = editor_pwd.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty, and no request is sent.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			ToastUtils.showShort(context, "账号密码不能为空");
			return;
		}
		// The model is created on the first login attempt and reused for later ones.
		if (mLoginModel == null) {
			mLoginModel = new LoginModel(context);
		}
		mLoginModel.requestData(phone, pwd, String.valueOf(isFirstRegist));
	}

	/**
	 * 响应back
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// More than 2000 ms since the last recorded press only re-arms the window. A second press
		// within it cancels the toast and finishes every activity.
		if ((currentTime - exitTime) > 2000) {
			ToastUtils.showShort(context, "再按一次退出程序");
			LogUtils.i(TAG, "再按一次退出程序");
			exitTime = currentTime;
		} else {
			Tools.cancelToast();
			// 从集合里删除
			BaseApplication.getInstance().finishAll();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case LOGIN_CODE_RIGIST:
		case LOGIN_CODE_FORGET: // 设置手机号、密码
			// Both result codes share this branch; a result with no data leaves the fields
			// unchanged.
			if (data == null) {
				break;
			}
			String phone = data.getExtras().getString("phone", "");
			// The password is read under the key "passWorld", which the returning screen must use
			// too.
			String password = data.getExtras().getString("passWorld", "");
			isFirstRegist = data.getBooleanExtra("isFirstRegist", false);
			editor_phone.setText(phone);
			editor_pwd.setText(password);
			break;
		}
	}

}
