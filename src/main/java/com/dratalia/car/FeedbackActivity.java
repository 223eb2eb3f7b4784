/*
 * Collects a free-text suggestion and posts it, with the signed-in account, to the feedback
 * endpoint, showing a progress dialog while the request runs. A click on the save text checks the
 * trimmed input and then calls postFeedBack. The request callbacks dismiss the dialog and toast
 * the outcome. The screen closes only when the server answers with code 200.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private EditText editText;
    private TextView tv_save;
    private ImageView image_back;
    private FeedbackActivity context;
    /**
     * Created once in onCreate; every callback checks it for null and for showing state because
     * onDestroy dismisses and clears it while a request may still be answering.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在提交...");

        initView();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.editText);
    }

    private void postFeedBack(final String advice){
        try {
            Map<String, Object> params = new HashMap<String, Object>();

            // If BaseApplication.user is null this throws, the outer catch logs it, and no
            // request, dialog or toast follows.
            params.put("account", BaseApplication.user.getAccount());
            params.put("advice", advice);

            NetWorkUtils.postToService(context, "https://api.app.example/ac-feed-back", params, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    if (dialog != null && !(dialog.isShowing()))
                        dialog.show();
                }

                @Override
                public void onSuccess(String result) {

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Tools.Log("NetWorkUtils", "意见   result=" +result.toString());

                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // optInt yields 0 when "code" is missing or not a number, so such a reply
                        // counts as a failure.
                        int code= jsonObject.optInt("code");
                        if(code==200){
                            Tools.ShowToast(context, "您的宝贵意见已经提交了");
                            // The screen closes only on success; after a failure the typed text
                            // stays so the user can send again.
                            ScreenSwitch.finishNormal(context);
                        } else {
                            Tools.ShowToast(context, "意见提交失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tools.ShowToast(context, "意见提交失败!");
                    }
                }

                @Override
                public void onCancelled(Exception e) {

                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    // Shows a fixed failure message; errorMsg is not displayed.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Tools.ShowToast(context,
                            "意见提交失败!");
                }

                @Override
                public void onLoading(int current, int progress, long total) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;

            case R.id.tv_save:
                String advice = editText.getText().toString().trim();
                // Whitespace-only text trims to empty and is refused; the return also skips
                // super.onClick below.
                if(TextUtils.isEmpty(advice)){
                    Tools.ShowToast(context, "不能提交空的意见");
                    return;
                }
                postFeedBack(advice);
                break;
        }
        // BaseActivity's own click handling runs after this screen's, for both buttons.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Cleared so a late callback finds null and leaves the dialog alone.
        dialog = null;
    }
}
