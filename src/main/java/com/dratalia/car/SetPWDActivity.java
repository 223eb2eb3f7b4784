/*
 * Runs the last step of setting a password: it takes the account and verification code from the
 * launching intent's extras and closes at once if either is missing. When the user taps commit,
 * the two password fields are checked in turn: neither may be empty, they must match, and the
 * password must be at least 6 characters. Only then does commit post the account, password and
 * code to the server. The progress dialog made in onCreate is shown when the request starts and
 * dismissed on success or failure. Result code "200" finishes the screen and hands the account and
 * password back, while "1000" shows the server's error text.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/*
 * 设置密码
 * */
public class SetPWDActivity extends BaseActivity {
    private SetPWDActivity context;
    private Dialog dialog;
    private ImageView image_back;
    private EditText editor_pwd_0, editor_pwd_1;
    private Button btn_commit;
    private String account, verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        context = this;
        // A missing key gives an empty string, so the check below treats a missing extra and an
        // empty one the same way.
        account = this.getIntent().getExtras().getString("account", "");
        verificationCode = this.getIntent().getExtras().getString("verificationCode", "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(verificationCode)){
            // The dialog is built only on this path, which is why each network callback checks it
            // for null before using it.
            dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在加载...");
            initView();
        }else {
            ScreenSwitch.finishNormal(context);
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);

        editor_pwd_0 = (EditText) findViewById(R.id.editor_pwd_0);
        editor_pwd_1 = (EditText) findViewById(R.id.editor_pwd_1);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.btn_commit:
                // Both fields are trimmed before any check, so " abc123 " is judged as "abc123",
                // which is 6 characters and passes the length rule.
                String password = editor_pwd_0.getText().toString().trim();
                String passwordConfirm = editor_pwd_1.getText().toString().trim();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
                    Tools.ShowToast(context, "密码不能为空！");
                    return;
                }

                // Compared after trimming, so two entries that differ only in surrounding spaces
                // count as equal.
                if (!password.equals(passwordConfirm)) {
                    Tools.ShowToast(context, "两次密码不一致！");
                    return;
                }

                // 密码长度至少6位
                if (password.length() < 6 || passwordConfirm.length() < 6) {
                    // The two strings were just found equal, so both lengths are the same here;
                    // "12345" stops at this point because 5 < 6.
                    Tools.ShowToast(context, "密码长度至少6位");
                    return;
                }
                // Reached only when all three checks pass.
                commit(password);
                break;
        }
        // A failed check returns early and skips this call; the back tap and a successful commit
        // both reach it.
        super.onClick(v);
    }

    private void commit(final String password) {
        try {
            // The server reads the keys "account", "passwd" and "verificationcode"; their spelling
            // must stay as it is.
            Map<String, Object> map = new HashMap<>();
            map.put("account", account);
            map.put("passwd", password);
            map.put("verificationcode", verificationCode);
            String postUrl = "https://api.carapp.example/ac-m-p";
            NetWorkUtils.postToService(context, postUrl, map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    // Guarded so that a repeated start callback does not show the same dialog
                    // twice.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onLoading(int progress, int loading, long total) {

                }

                @Override
                public void onSuccess(String json) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.d("devlog", "result = " + json);
                    try {

                        // The body is trimmed before parsing; a parse error falls through to the
                        // catch below and shows a retry toast.
                        SimpleArrayMap<String, Object> resultMap = JsonParser.getSetPWDMessage(json.trim());
                        String resultCode = (String) resultMap.get("resultCode");
                        String errorMsg = (String) resultMap.get("errorMsg");
                        Log.d(SetPWDActivity.class.getName(), "resultCode = " + resultCode);
                        Log.d(SetPWDActivity.class.getName(), "errorMsg = " + errorMsg);

                        // Codes are compared as strings, and only "200" and "1000" are handled;
                        // any other code just closes the dialog and leaves the screen open with no
                        // message.
                        if ("200".equals(resultCode)) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", account);
                            // The account goes back under "phone" and the new plaintext password
                            // under "passWorld", with the request code
                            // LoginActivity.LOGIN_CODE_FORGET.
                            intent.putExtra("passWorld", password);
                            ScreenSwitch.finishNormal(context, intent, LoginActivity.LOGIN_CODE_FORGET);
                        } else if ("1000".equals(resultCode)) {
                            Tools.ShowToast(context, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.ShowToast(context, "密码设置失败，请重试");
                    }


                }

                @Override
                public void onFailure(Exception e, String message) {
                    // On failure the dialog is dismissed, but no message is shown and the screen
                    // stays open so the user can try again.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelled(Exception e) {

                }
            });

        } catch (Exception e) {
            // Errors raised while building or sending the request are printed and swallowed, so
            // the user sees nothing.
            e.printStackTrace();
        }
    }

}
