/*
 * Binds a device to the signed-in user by its serial number. The confirm button sends the trimmed
 * number as "deviceId". On code 200 the number is stored in shared preferences, the in-memory user
 * is marked bound to that device and saved, and the screen finishes with
 * BindingCourseActivity.finishCode as the result code. Other codes, unreadable replies and network
 * failures leave the screen open with a toast.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.JsonParse.ResponseParse;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;

import java.util.HashMap;
import java.util.Map;

public class HandBingActivity extends BaseActivity {
    private EditText edit_num;
    private ImageView image_back;
    private HandBingActivity context;
    private Dialog dialog;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_bing);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在绑定...");
        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        edit_num = (EditText) findViewById(R.id.edit_num);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, even when the number is refused below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;

            case R.id.btn_ok:
                String num = edit_num.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused before any request is made.
                if (TextUtils.isEmpty(num)) {
                    Tools.ShowToast(context, "序列号不能为空!");
                    return;
                }

                try {
                    postToService(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void postToService(final String num) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", num);//key是接口里要传递的参数

        NetWorkUtils.postToService(context, "https://api.app.example/ac-c-d", params, new NetWorkUtils.RequestCallBackListener() {
            @Override
            public void onStart(long total) {
                // Shown only when not already visible, so a repeated start does not call show
                // twice.
                if (dialog != null && !(dialog.isShowing()))
                    dialog.show();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("", "" + result);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                try {
                    // A null parse result or any exception while reading the reply is treated as a
                    // failure rather than a bind.
                    ResponseParse parsed = ResponseParse.fromJson(result, Object.class);
                    if (parsed != null && 200 == parsed.getCode()) {
                        // The number is stored under its own key as well as inside the user record
                        // saved below.
                        UtilSharedPreference.saveString(context, "deviceId", num);
                        BaseApplication.user.setIsBinding(true);
                        BaseApplication.user.setDeviceId(num);
                        // The user object is updated first, so the copy saved here already carries
                        // the binding flag and device id.
                        UtilSharedPreference.setUser(context, BaseApplication.user);
                        ScreenSwitch.finishNormal(context, null, BindingCourseActivity.finishCode);
                    } else {
                        // A null parse shows an empty toast; otherwise the server's error text is
                        // shown.
                        Tools.ShowToast(context, parsed == null ? "" : parsed.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when parsing or saving throws; saving steps that finished before the
                    // one that threw are not undone.
                    Tools.ShowToast(context,"服务器数据错误");
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Shows the error text supplied by NetWorkUtils for the failed request.
                Tools.ShowToast(context, errorMsg);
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
        // Cleared so callbacks arriving after destroy find null and skip the dialog.
        dialog = null;
    }

}
