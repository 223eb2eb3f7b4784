/*
 * Lets a user who forgot the gesture lock remove it by re-entering the login password. The confirm
 * button sends the trimmed password to the server. Code 200 clears the stored lock and finishes
 * with CheckLockPatternActivity.finishCode as the result code; any other code toasts the server's
 * error message. Every key press is swallowed, so the only exits are the cancel button or a
 * successful reset.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class ForgetGestureActivity extends BaseActivity {
    private EditText editor;
    private TextView dialog_left;
    private TextView dialog_right;
    private ForgetGestureActivity context;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_gesture);
        context=this;

        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在加载...");
        initView();
    }

    private void initView() {
        editor = (EditText) findViewById(R.id.editor);
        dialog_left = (TextView) findViewById(R.id.dialog_left);
        dialog_left.setOnClickListener(this);
        dialog_right = (TextView) findViewById(R.id.dialog_right);
        dialog_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so BaseActivity's click handling happens even when the password
        // is refused below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_left://取消
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.dialog_right://确定
                String password = editor.getText().toString().trim();// 登录密码
                if (TextUtils.isEmpty(password)) {
                    Tools.ShowToast(context, "密码不能为空");
                    return;
                }

                // Exceptions while starting the request are only logged; no dialog or message
                // appears.
                try {
                    postToService(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void postToService(final String password) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("passWorld", password);//key是接口里要传递的参数,value是密码

        NetWorkUtils.postToService(context, "https://203.0.113.10:8080/client/menu-test", params, new NetWorkUtils.RequestCallBackListener() {
			@Override
			public void onStart(long total) {
				// Shown only if not already visible, so a repeated start does not call show twice.
				if (dialog != null && !(dialog.isShowing()))
					dialog.show();
			}

			@Override
			public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                ResponseParse<Object> response = JsonParser.baseParseResult(result);
                if (response.getCode() == 200) {
                    clearLockAndFinish();
                } else {
                    // Any non-200 code shows the parsed error text and keeps the screen open for
                    // another try.
                    Tools.ShowToast(context, response.getErrorMsg());
                }
            }

			@Override
			public void onCancelled(Exception e) {

			}

            @Override
            public void onFailure(Exception e, String errorMsg) {
                // Only hides the progress dialog; the user stays on the screen with the password
                // still typed.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onLoading(int current, int progress, long total) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The lock is cleared before finishing, so it is already gone when the caller receives
     * finishCode.
     */
    private void clearLockAndFinish() {
        BaseApplication.clearLock();//清除手势设置密码
        ScreenSwitch.finishNormal(context, null, CheckLockPatternActivity.finishCode);
    }

    /**
     * Returns true for every key, back included, so the system's default key handling never runs
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
