/*
 * First step of password recovery: the user enters a phone number, an ID card number and an SMS
 * code. The code button checks the ID card and the phone, then requests an SMS through
 * RequestUtils. A 200 reply sets hasCode and starts a 60-second countdown on the button, driven by
 * BaseApplication.mainHandler; a 1000 reply toasts the server's message. The next button checks
 * phone, hasCode and code in that order, then opens SetPWDActivity with account and code. A
 * LOGIN_CODE_FORGET result is passed back as this screen finishes, and onDestroy removes any
 * pending countdown tick.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.MyDialog;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPWDActivity extends BaseActivity {

    public static final String TAG = "ForgetPWDActivity";
    private EditText editor_phone;
    private EditText editor_ic;
    private EditText editor_code;
    private Button btn_code;
    private Button btn_next;
    private ForgetPWDActivity context;
    private Dialog dialog;
    private ImageView image_back;
    /**
     * Seconds shown on the button during the countdown; reset to 60 each time a countdown starts.
     */
    private int time;
    /**
     * Holds the activity weakly; the countdown runnable is posted to BaseApplication.mainHandler,
     * and this field is used only in the countdown's cleanup checks.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Non-null while a countdown is pending; the code button sends no request while it is set.
     */
    private Runnable runnable;
    /**
     * Set only after a 200 reply to the SMS request and never reset, so one successful request
     * allows Next for the rest of this screen's life.
     */
    private boolean hasCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在加载...");

        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        editor_phone = (EditText) findViewById(R.id.editor_phone);
        editor_ic = (EditText) findViewById(R.id.editor_ic);
        editor_code = (EditText) findViewById(R.id.editor_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored even when its code is LOGIN_CODE_FORGET.
        if (data == null) {
            return;
        }
        if (resultCode == LoginActivity.LOGIN_CODE_FORGET) {
            // Passes the same data and result code on while finishing this screen.
            ScreenSwitch.finishNormal(context, data, LoginActivity.LOGIN_CODE_FORGET);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code://获取验证码
                try {
                    String idCard = editor_ic.getText().toString().trim();// 身份证
                    // Its return value is not used; only an exception thrown here skips the
                    // request, and the catch below only logs it.
                    Tools.IDCardValidate(idCard);
                    if (runnable == null) {
                        getVerificationCode(idCard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_next://下一步
                try {
                    String phone = editor_phone.getText().toString().trim();// 手机号码
                    String code = editor_code.getText().toString().trim();// 验证码
                    // Checks stop at the first failure, each with its own toast; these returns
                    // also skip super.onClick.
                    if (!isNumOk(phone)) {
                        return;
                    }
                    if (!hasCode) {
                        Tools.ShowToast(context, "请先获取验证码！");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        Tools.ShowToast(context, "请输入验证码");
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putString("account", phone);
                    extras.putString("verificationCode", code);
                    ScreenSwitch.startActivity(context, SetPWDActivity.class, extras);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.image_back://返回
                ScreenSwitch.finishNormal(context);
                break;
        }
        super.onClick(v);
    }

    /**
     * The phone is re-read from its field and checked here, since the click handler only checked
     * the ID card.
     */
    private void getVerificationCode(String idCard) throws Exception {

        final String phone = editor_phone.getText().toString().trim();// 手机号码

        if (!isNumOk(phone)) {
            Log.e(TAG,"num "+phone);
            return;
        }
        // The phone has passed isNumOk, so it is exactly 11 characters; it is appended as is to
        // both the path string and the full URL.
        String method = "/ac-f-sms?account="+phone+"&";
        Log.e(TAG,"method "+method);

        RequestUtils.requst(this, "https://api.app.example/ac-f-sms?account="+phone, method, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,"onFailure = ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(context, "网络连接失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().toString();
                Log.e(TAG,"onResponse result = "+result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // response was not valid JSON
                if (json == null) {
                    return;
                }
                // optInt gives 0 for a missing code, which matches neither branch and changes
                // nothing on screen.
                int code = json.optInt("code");
                if(code == 200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread together with the countdown, which touches the
                            // button.
                            hasCode = true;
                            countDownVerificationCode();
                        }
                    });
                }
                if(code == 1000){
                    // Read into a final local so the UI-thread runnable can use it.
                    final String message = json.optString("message");
                    Log.e(TAG,"onResponse message = "+message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG,"onResponse ToastUtils.showShor = "+message);
                            ToastUtils.showShort(context,""+message);
                        }
                    });
                }
            }
        });

    }

    /**
     * Empty input gets its own prompt; otherwise the number must pass Tools.isPhoneNum and be
     * exactly 11 characters long, so a 10-character number fails even if isPhoneNum accepts it.
     */
    private boolean isNumOk(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Tools.ShowToast(context, "请输入手机号码!");
            return false;
        }
        if (!(Tools.isPhoneNum(phone) && phone.length() == 11)) {
            Tools.ShowToast(context, "请输入有效的手机号码!");
            return false;
        }
        return true;
    }

    /**
     * Disables the button and counts down once per second. Trace: time starts at 60, and the first
     * tick at delay 0 makes it 59. After 58 more ticks time reaches 1, so the next tick, about 59
     * seconds in, restores the button and clears runnable.
     */
    private void countDownVerificationCode() {
        btn_code.setEnabled(false);
        btn_code.setBackgroundResource(R.drawable.verification_unclick_bg);
        time = 60;
        btn_code.setText(time + "s后重新发送");
        // Removes a countdown still pending before a new runnable replaces it, so two chains never
        // tick the same counter.
        if (runnable != null && handler != null) {
            BaseApplication.mainHandler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // Clearing runnable here is what lets the code button send a new request.
                if (time == 1) {
                    if (runnable != null && handler != null) {
                        handler.removeCallbacks(runnable);
                        runnable = null;
                    }
                    btn_code.setEnabled(true);
                    btn_code.setText("获取验证码");
                    btn_code.setBackgroundResource(R.drawable.shape_corners_button_blue_4);
                } else {
                    time--;
                    btn_code.setText(time + "s后重新发送");
                    BaseApplication.mainHandler.postDelayed(this, 1000);
                }
            }
        };
        BaseApplication.mainHandler.postDelayed(runnable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null && handler != null) {
            // the countdown runs on the application's main handler
            BaseApplication.mainHandler.removeCallbacks(runnable);
            runnable = null;
        }
        dialog = null;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * handleMessage returns once the activity is gone and otherwise takes no action.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
        }
    }
}
