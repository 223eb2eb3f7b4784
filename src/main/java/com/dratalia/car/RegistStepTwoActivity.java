/*
 * Second registration screen: it takes a phone number and verification code from the previous
 * screen, asks for a password typed twice, and posts the three values to the registration service.
 * onCreate checks the extras and builds one progress dialog. onClick validates the input and sends
 * the request. The request callbacks show and hide that shared dialog. When the server returns
 * code 200, the activity finishes and hands the account and password back to its caller.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegistStepTwoActivity extends Activity implements View.OnClickListener {
    private String phone, editorCode;
    private RegistStepTwoActivity context;
    private EditText editor_0;
    private EditText editor_1;
    private Button btn_ok;
    /**
     * Single progress dialog shared by the request callbacks and onDestroy; it stays null if
     * onCreate returned early.
     */
    private Dialog dialog;
    private ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_step_two);
        context = this;
        // Missing keys default to an empty string, so an absent value and an empty one are treated
        // alike by the check below.
        phone = getIntent().getExtras().getString("phone", "");
        editorCode = getIntent().getExtras().getString("editorCode", "");
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(editorCode)) {
            Tools.ShowToast(context, "手机号或验证码为空");
            ScreenSwitch.finishNormal(context);
            // Returning here skips both dialog creation and initView, so no views or click
            // listeners exist on this path.
            return;
        }
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在提交...");
        initView();
    }

    private void initView() {
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        editor_0 = findViewById(R.id.editor_0);
        editor_1 = findViewById(R.id.editor_1);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                try {
                    // Final because the anonymous callback below reads it when handing the
                    // password back on success.
                    final String password = editor_0.getText().toString().trim();
                    String passwordConfirm = editor_1.getText().toString().trim();
                    // Input is trimmed first, so a password made only of spaces counts as empty.
                    if (TextUtils.isEmpty(password)) {
                        Tools.ShowToast(context, "请输入密码");
                        return;
                    }
                    // Checks run in a fixed order: empty, then length, then match. For example
                    // "abc123" and "abc124" both pass the length check (6 characters each) and are
                    // stopped only by the equality check.
                    if (password.length() < 6 || passwordConfirm.length() < 6) {
                        Tools.ShowToast(context, "密码长度至少6位");
                        return;
                    }
                    if (!password.equals(passwordConfirm)) {
                        Tools.ShowToast(context, "两次密码不一致");
                        return;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("account", phone);//账号，手机号
                    map.put("passwd", password);//密码，6位数以上
                    map.put("verificationcode", editorCode);//验证码
                    // The request carries the stored phone, the typed password and the stored code
                    // under the keys account, passwd and verificationcode.
                    NetWorkUtils.postToService(context, "https://api.carapp.example/ac-reg", map,
                            new NetWorkUtils.RequestCallBackListener() {
                                @Override
                                public void onStart(long total) {
                                    if (dialog != null && !dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }

                                @Override
                                public void onSuccess(final String result) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Tools.Log("NetWorkUtils", "result=" + result.toString());
                                    try {
                                        SimpleArrayMap<String, Object> resultMap = JsonParser
                                                .getRegistMessage(result.trim());
                                        // The result code is compared as a string, so only the
                                        // exact text "200" counts as success; any other code, or a
                                        // missing one, goes to the error toast.
                                        String resultCode = (String) resultMap.get("resultCode");
                                        String errorMsg = (String) resultMap.get("errorMsg");
                                        Tools.Log("NetWorkUtils", "errorMsg=" + errorMsg);
                                        Tools.Log("NetWorkUtils", "resultCode=" + resultCode);
                                        if ("200".equals(resultCode)) {
                                            finishWithAccount(phone, password);
                                        } else {
                                            // Appending an empty string turns a missing errorMsg
                                            // into the text "null" instead of passing null to the
                                            // toast.
                                            Tools.ShowToast(context, errorMsg + "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A body that JsonParser cannot parse is reported as a
                                        // server data error; the dialog was already dismissed
                                        // above.
                                        Tools.ShowToast(context, "服务器数据错误");
                                    }
                                }

                                @Override
                                public void onCancelled(Exception e) {
                                }

                                @Override
                                public void onLoading(int percent, int isDownloading, long total) {
                                }

                                @Override
                                public void onFailure(Exception e, String s) {
                                    // A network failure closes the dialog and asks the user to
                                    // check the connection; the exception details go only to the
                                    // log.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Tools.Log("NetWorkUtils", "e=" + e.toString() + ",s=" + s);
                                    Tools.ShowToast(context, "注册失败，请检查网络后重试");
                                }
                            });
                } catch (Exception e) {
                    // Catches anything thrown while reading the fields or starting the request,
                    // and shows its text in a short toast.
                    e.printStackTrace();
                    Tools.ShowToastTemporary(context, "错误=" + e.toString());
                }
            }
            break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * Returns the new account to the caller: the password goes under the key "passWorld" and
     * isFirstRegist is true. The receiving screen must read those exact keys along with the result
     * code LoginActivity.LOGIN_CODE_RIGIST.
     */
    private void finishWithAccount(String account, String password) {
        Intent intent = new Intent();
        intent.putExtra("phone", account);
        intent.putExtra("passWorld", password);
        intent.putExtra("isFirstRegist", true);
        ScreenSwitch.finishNormal(context, intent, LoginActivity.LOGIN_CODE_RIGIST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the activity goes away, so its window is not
        // leaked; a hidden dialog is left as it is.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void toDriver() {
        Intent intent = new Intent(this, DriverBindActivity.class);
        intent.putExtra("isFirstRegist", true);
        startActivity(intent);
    }
}
