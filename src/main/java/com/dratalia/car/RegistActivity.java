/*
 * First registration step: collects a phone number and an SMS code and forwards both to
 * RegistStepTwoActivity. The code button calls checkNumberIsRegist, which validates the number and
 * sends a request through RequestUtils. A response code of 200 starts a countdown on the button
 * and sets isGetCode, while code 1000 shows the server's message. The next button needs a valid
 * number, isGetCode and a non-empty code. A result carrying LOGIN_CODE_RIGIST from a later screen
 * is relayed back with the same code.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.yolanda.nohttp.Request;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    public static final String TAG = "RegistActivity";
    private RegistActivity context;
    private ImageView image_back;
    private EditText editor_phone;
    private EditText editor_code;
    private Button btn_code;
    private Button btn_next;
    /**
     * The countdown tick; it is non-null while the countdown runs, and onClick sends no new code
     * request while it is set.
     */
    private Runnable runnable;
    /**
     * Seconds shown on the code button.
     */
    private int time = 0;
    /**
     * Holds the activity only weakly; the countdown itself posts to BaseApplication.mainHandler.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Only ever set to true, after a successful code request; the next button checks it.
     */
    private boolean isGetCode = false;
    private long exitTime = 0;
    /**
     * Progress dialog shown and dismissed by the NetWorkUtils callbacks; the back key dismisses it
     * and cancels post.
     */
    private Dialog dialog;
    /**
     * The latest NetWorkUtils request, kept so the back key can cancel it.
     */
    private Request<String> post;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context,"正在加载...");
        initView();
    }

    private void initView() {
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        editor_phone = findViewById(R.id.editor_phone);
        editor_code = findViewById(R.id.editor_code);
        btn_code = findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The early returns in the next case skip the super.onClick call after the switch.
        switch (v.getId()){
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.btn_next:
                String phone = editor_phone.getText().toString().trim();
                String editorCode = editor_code.getText().toString().trim();
                // isNumOk shows its own toast when it fails.
                if (!isNumOk(phone)){
                    return;
                }
                if (!isGetCode){
                    Tools.ShowToast(context,"请先获取验证码！");
                    return;
                }
                if (TextUtils.isEmpty(editorCode)){
                    Tools.ShowToast(context,"请输入验证码");
                    return;
                }
                // The code is not checked on this screen; step two receives it with the phone
                // number.
                Bundle bundle = new Bundle();
                bundle.putString("phone",phone);
                bundle.putString("editorCode",editorCode);
                ScreenSwitch.startActivity(context, RegistStepTwoActivity.class,bundle);
                break;
            case R.id.btn_code: //获取验证码
                try {
                    // A non-null runnable means the countdown is still running, so taps during it
                    // are ignored.
                    if (runnable == null){
                        checkNumberIsRegist();
                    }
                } catch (Exception e) {
                    // Failures while building the request are only printed.
                    e.printStackTrace();
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * 注册成功后 返回手机号和密码
     * @param phone //手机号
     */
    private void finishWithAccount(String phone,String password) {
        // Uses the same "phone" and "passWorld" keys that onActivityResult reads and relays.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("passWorld",password);
        ScreenSwitch.finishNormal(context, intent, LoginActivity.LOGIN_CODE_RIGIST);
    }

    /**
     * 注册 第一步检测 手机号是否已被注册
     */
    private void checkNumberIsRegist() throws Exception {
        final String num = editor_phone.getText().toString().trim();
        if (!isNumOk(num)){
            Log.e(TAG, "num.length "+ num.length());;
            Log.e(TAG, "num "+ num );
            return;
        }

        // The path and query, ending in "&", go to RequestUtils alongside the full request URL.
        String signPath = "/ac-reg-sms?account="+num+"&";
        RequestUtils.requst(this, "https://appapi.service.example/ac-reg-sms?account="+num, signPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a message is shown. The button stays enabled and isGetCode stays false.
                Log.e(TAG, "onFailure = " );
                // All UI changes from this callback go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(context, "网络请求失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string.
                String responseData = response.body().string().toString();
                Log.e(TAG, "onResponse result = "+responseData );
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An unparsable body ends the request with no message.
                if (jsonObject == null){
                    return;
                }
                // optInt yields 0 when "code" is missing, which matches neither branch below.
                int resultCode = jsonObject.optInt("code");
                if(resultCode == 200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countDownVerificationCode();
                            isGetCode = true;
                        }
                    });
                }
                // Code 1000 shows the server's message; any code other than 200 and 1000 is
                // ignored.
                if(resultCode == 1000){
                    final String message = jsonObject.optString("message");
                    Log.e(TAG, "onResponse message = "+message );
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "onResponse ToastUtils.showShor = "+ "" +message );
                            ToastUtils.showShort(context,""+ message);
                        }
                    });
                }
            }
        });

    }

    /**
     * Posts the account through NetWorkUtils with the progress dialog shown. "00" starts the
     * countdown, "601" reports that the number is already registered, and any other code shows
     * errorMsg.
     */
    private void checkNumberIsRegistOld() throws Exception {
        final String num = editor_phone.getText().toString().trim();
        if (!isNumOk(num)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("account", num);
        post = NetWorkUtils.postToService(context, "https://appapi.service.example/ac-reg-sms", params, new NetWorkUtils.RequestCallBackListener() {

            @Override
            public void onStart(long l) {
                if (dialog != null && !dialog.isShowing()){
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(String s) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RegistDebug","result = "+s);
                try {
                    // The parsed map supplies resultCode and errorMsg; malformed JSON shows a
                    // format error.
                    SimpleArrayMap<String, String> map = JsonParser.getVersionCode(s.trim());
                    String code = map.get("resultCode");
                    String msg = map.get("errorMsg");
                    if ("00".equals(code)){
                        countDownVerificationCode();
                        isGetCode = true;
                    }else if ("601".equals(code)){ //手机已被注册
                        Tools.ShowToast(context,"号码已被注册...");
                    }else {
                        Tools.ShowToast(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.ShowToast(context,"服务器数据格式错误");
                }
            }

            @Override
            public void onFailure(Exception e, String s) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Tools.ShowToast(context,s);
            }

            @Override
            public void onLoading(int i, int i1, long l) {

            }

            @Override
            public void onCancelled(Exception e) {

            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getVerificationCode() throws Exception {
        // Same flow as checkNumberIsRegistOld against a different endpoint, with no "601" branch.
        String num = editor_phone.getText().toString().trim();
        if (!isNumOk(num)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("account", num);
        post = NetWorkUtils.postToService(context, "https://appapi.service.example/ac-f-sms", params, new NetWorkUtils.RequestCallBackListener() {

            @Override
            public void onStart(long l) {
                if (dialog != null && !dialog.isShowing()){
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(String s) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    SimpleArrayMap<String, String> map = JsonParser.getVersionCode(s.trim());
                    String code = map.get("resultCode");
                    String msg = map.get("errorMsg");
                    if ("00".equals(code)){
                        countDownVerificationCode();
                        isGetCode = true;
                    }else {
                        Tools.ShowToast(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.ShowToast(context,"服务器数据格式错误");
                }
            }

            @Override
            public void onFailure(Exception e, String s) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Tools.ShowToast(context,s);
            }

            @Override
            public void onLoading(int i, int i1, long l) {

            }

            @Override
            public void onCancelled(Exception e) {

            }
        });
    }

    /**
     * Empty input gets one toast; otherwise the number must pass Tools.isPhoneNum and be exactly
     * 11 characters, so "1581" fails on length.
     */
    private boolean isNumOk(String num) {
        if (TextUtils.isEmpty(num)){
            Tools.ShowToast(context, "请输入手机号码!");
            return false;
        }else {
            if (!Tools.isPhoneNum(num) || num.length() != 11){
                Tools.ShowToast(context, "请输入有效的手机号码!");
                return false;
            }
        }
        return true;
    }

    /**
     * 获取验证码 倒计时 60s
     */
    private void countDownVerificationCode() {
        // Disabling and greying the button blocks repeat requests while the countdown runs.
        btn_code.setEnabled(false);
        btn_code.setBackgroundResource(R.drawable.verification_unclick_bg);
        // The first tick runs at 0 ms and shows 59; ticks then follow each second, and the tick
        // that finds time at 1 restores the button about 59 seconds after the start.
        time = 60;
        btn_code.setText(time+"s后重新发送");
        // Removes any earlier tick from the main handler before it is replaced.
        if (runnable != null && handler != null){
            BaseApplication.mainHandler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                if (time == 1){
                    // The tick ends by not reposting itself, and runnable becomes null so btn_code
                    // accepts a new request.
                    if (runnable != null && handler != null){
                        handler.removeCallbacks(runnable);
                        runnable = null;
                    }

                    btn_code.setEnabled(true);
                    btn_code.setText("获取验证码");
                    btn_code.setBackgroundResource(R.drawable.shape_corners_button_yellow_4);
                }else {
                    time--;
                    btn_code.setText(time+"s后重新发送");
                    BaseApplication.mainHandler.postDelayed(this,1000);
                }
            }
        };
        BaseApplication.mainHandler.postDelayed(runnable,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // With the dialog up, back only dismisses it and cancels the pending request, staying
            // on this screen.
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
                if (post != null){
                    post.cancel();
                }
                return true;
            }
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null && handler != null){
            // the countdown runs on the application's main handler
            BaseApplication.mainHandler.removeCallbacks(runnable);
            runnable = null;
        }

        // A dialog still showing when the activity goes away would leak its window.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means no relay.
        if (data == null){
            return;
        }
        // Passes the phone, password and first-registration flag on to the caller with the same
        // result code; the flag defaults to false.
        if (resultCode == LoginActivity.LOGIN_CODE_RIGIST){
            String resultPhone = data.getExtras().getString("phone", "");
            String resultPassword = data.getExtras().getString("passWorld", "");
            boolean  isFirstRegist = data.getBooleanExtra("isFirstRegist",false);
            Intent intent = new Intent();
            intent.putExtra("phone", resultPhone);
            intent.putExtra("passWorld",resultPassword);
            intent.putExtra("isFirstRegist",isFirstRegist);
            ScreenSwitch.finishNormal(context, intent, LoginActivity.LOGIN_CODE_RIGIST);
        }
    }

    /**
     * 测试数据
     */
    private void test(){
        // Opens step two with fixed sample values, bypassing the number and code checks.
        Bundle bundle = new Bundle();
        bundle.putString("phone","1581");
        bundle.putString("editorCode","123456");
        ScreenSwitch.startActivity(context,RegistStepTwoActivity.class,bundle);
    }

    /**
     * Keeps only a weak reference, so a queued message never keeps the activity alive.
     * handleMessage returns when the activity is gone and otherwise does nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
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
