/*
 * Drives the settings screen. onCreate builds the progress dialogs once, initView wires each row
 * to onClick, and onClick dispatches on the view id. Clearing the cache is refused while a
 * download flag is set; otherwise the user confirms, BaseApplication.appFolder is emptied, its
 * folders are recreated, and a success toast follows after a delay. Logging out clears the
 * session, starts LoginActivity and finishes this screen. The version label calls checkUpdate;
 * that posts to the server, and when a package URL comes back, showUpdateDialog offers to start
 * UpdateService. onDestroy dismisses and drops every dialog.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.service.UpdateService;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;

import org.json.JSONException;

/*
 * 设置模块
 * */
public class SettingActivity extends BaseActivity {
    private SettingActivity context;
    private RelativeLayout relativeLayout;
    private ImageView image_back;
    private TextView tv_clear_cache, tv_about, tv_addvice, tv_exit, tv_codetv_code;
    /**
     * Each progress dialog is made once per activity instance and reused by its operation;
     * onDestroy dismisses each one and sets it to null.
     */
    private Dialog dialogCheckUpdate, dialogClearCache, dialogClearHistory, dialogLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        dialogCheckUpdate = MyDialog.getInstance().setMessageProgressDialog(context, "检查更新,请稍候...");
        dialogClearCache = MyDialog.getInstance().setMessageProgressDialog(context, "正在清理缓存,请稍候...");
        dialogClearHistory = MyDialog.getInstance().setMessageProgressDialog(context, "正在清理缓存,请稍候...");
        dialogLogout = MyDialog.getInstance().setMessageProgressDialog(context, "正在登出,请稍候...");
        initView();
    }

    private void initView() {
        // Tapping this row opens CheckLockPatternActivity.
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(this);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_clear_cache.setOnClickListener(this);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_about.setOnClickListener(this);
        tv_addvice = (TextView) findViewById(R.id.tv_addvice);
        tv_addvice.setOnClickListener(this);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);

        tv_codetv_code = (TextView) findViewById(R.id.tv_codetv_code);
        // This label shows the installed version, and tapping it runs checkUpdate.
        tv_codetv_code.setText("小安智镜 v" + Tools.getVersionName(context) + " 版本");
        tv_codetv_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.tv_clear_cache:
                // The flag is a static on BaseApplication shared by the whole app. While it is
                // set, the app folder is not emptied, and the early return also skips
                // super.onClick.
                if (BaseApplication.isDownLoad){
                    Tools.ShowToast(context,"当前正在下载,请稍后在清理");
                    return;
                }
                // 清除缓存
                final Dialog confirmDialog = MyDialog.getInstance().showDialgTwo(context, "您确定要清除缓存吗?", "取消", "确定", Color.parseColor("#ffffff"), Color.parseColor("#00000000"), R.drawable.shape_corners_button_yellow_4, R.drawable.shape_corners_button_blue_4);
                // In this prompt the left button cancels and the right button confirms;
                // showUpdateDialog uses the reverse layout.
                confirmDialog.show();
                // The listener is set on the shared MyDialog instance, not on confirmDialog
                // itself, and is set after the dialog is already showing.
                MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
                    @Override
                    public void onLeftClickListener(View view) {
                        confirmDialog.dismiss();
                        // On cancel the progress dialog is normally not showing; it is still
                        // checked for null and visibility before being dismissed.
                        if (dialogClearCache != null && dialogClearCache.isShowing()) {
                            dialogClearCache.dismiss();
                        }
                    }

                    @Override
                    public void onRightClickListener(View view) {
                        confirmDialog.dismiss();
                        // The progress dialog stays up from confirmation until the delayed task
                        // below runs.
                        if (dialogClearCache != null && !dialogClearCache.isShowing()) {
                            dialogClearCache.show();
                        }
                        try {
                            // Only the contents of the app folder are deleted, and the finish
                            // callback runs once deletion is done.
                            Tools.deleteFileInside(BaseApplication.appFolder, new Tools.OnDeleteFileListener() {
                                @Override
                                public void finish() {
                                    // Recreates the app's folder structure that the deletion just
                                    // emptied, so later file writes have a place to go.
                                    BaseApplication.getInstance().creatFils();

                                    // The toast and the dismissal wait 1500 ms on the main
                                    // handler, so the progress dialog stays visible for at least
                                    // that long after deletion ends; the null check covers the
                                    // case where the screen was destroyed in the meantime.
                                    BaseApplication.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.ShowToast(context, "缓存清理成功");
                                            if (dialogClearCache != null && dialogClearCache.isShowing()) {
                                                dialogClearCache.dismiss();
                                            }
                                        }
                                    }, 1500);

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case R.id.relativeLayout:
                ScreenSwitch.startActivity(context, CheckLockPatternActivity.class, null);
                break;
            case R.id.tv_about:
                ScreenSwitch.startActivity(context, AboutAvtivity.class, null);
                break;
            case R.id.tv_addvice:
                ScreenSwitch.startActivity(context, FeedbackActivity.class, null);
                break;
            case R.id.tv_exit:
                // Logout work is posted on the main handler to run 200 ms after the tap.
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The session is cleared before LoginActivity starts, so the new login
                        // screen does not find the old login state.
                        BaseApplication.logOut();
                        ToastUtils.showShort(context, "退出登录成功");
                        if (dialogLogout != null && dialogLogout.isShowing()) {
                            dialogLogout.dismiss();
                        }
                        Intent intent = new Intent(context, LoginActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is
                        // brought to the front and the activities above it are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        BaseApplication.finishAll(LoginActivity.class);
                        ScreenSwitch.finishNormal(context);
                    }
                }, 200);
                break;
            case R.id.tv_codetv_code:
                // 检查更新
                try {
                    // checkUpdate declares Exception; any error raised while posting the request
                    // is printed here, and the user is not told.
                    checkUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so their windows do not outlive the activity
        // they belong to.
        if (dialogCheckUpdate != null && dialogCheckUpdate.isShowing()) {
            dialogCheckUpdate.dismiss();
        }
        if (dialogClearCache != null && dialogClearCache.isShowing()) {
            dialogClearCache.dismiss();
        }
        if (dialogClearHistory != null && dialogClearHistory.isShowing()) {
            dialogClearHistory.dismiss();
        }
        if (dialogLogout != null && dialogLogout.isShowing()) {
            dialogLogout.dismiss();
        }
        dialogCheckUpdate = null;
        dialogClearCache = null;
        dialogClearHistory = null;
        dialogLogout = null;
        // context holds this instance, so the check passes unless context was already cleared; it
        // is then set to null to drop the reference.
        if (this == context) {
            finish();
            context = null;
        }

    }

    private void checkUpdate() throws Exception {
        String postUrl = "https://api.carapp.example/c-update";
        // The request sends no parameters, and no progress dialog is shown while it runs.
        NetWorkUtils.postToService(context, postUrl, null, new NetWorkUtils.RequestCallBackListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    SimpleArrayMap<String, String> resultMap = JsonParser.getUpDataMessage(json.trim());
                    String resultCode = resultMap.get("resultCode");
                    String errorMsg = resultMap.get("errorMsg");
                    String packageUrl = resultMap.get("packageUrl");

                    if ("200".equals(resultCode)) {
                        // An empty value and the literal text "null" both mean there is no newer
                        // package; for example, packageUrl "null" shows the up-to-date toast.
                        if (TextUtils.isEmpty(packageUrl) || "null".equals(packageUrl)) {
                            ToastUtils.showShort(SettingActivity.this, "已是最新版本");
                        } else {
                            // Any other value is passed on as the download URL for the upgrade
                            // prompt.
                            showUpdateDialog("", packageUrl);
                        }
                    }

                    // This is a separate if, not an else. Concatenating with "" turns a missing
                    // "message" field into the text "null" instead of failing.
                    if ("1000".equals(resultCode)) {
                        String message = resultMap.get("message");
                        ToastUtils.showShort(context, "" + message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body cannot be parsed as the expected JSON.
                    Tools.ShowToastTemporary(context, "服务器数据异常");
                }

            }

            @Override
            public void onStart(long total) {

            }

            @Override
            public void onLoading(int progress, int loading, long total) {

            }

            @Override
            public void onFailure(Exception e, String message) {
                // On failure the toast text is the failure message itself.
                Tools.ShowToast(context, message);
            }

            @Override
            public void onCancelled(Exception e) {

            }
        });
    }

    private void showUpdateDialog(String versionName, final String url) {
        // Here the left button is "upgrade now" and the right is "later", the reverse of the
        // confirm/cancel order in the clear-cache prompt.
        final Dialog dialog = MyDialog.getInstance().showDialgTwo(context, "有新版本需要升级", "立即升级", "下次再说", Color.parseColor("#ffffff"), R.drawable.dialog_bg, R.drawable.shape_corners_button_yellow_4, R.drawable.shape_corners_button_blue_4);
        dialog.show();
        MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
            @Override
            public void onLeftClickListener(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The service gets the download URL and the installed version name read now; the
                // versionName parameter of this method is not used.
                Intent updateIntent = new Intent(context, UpdateService.class);
                updateIntent.putExtra("url", url);
                updateIntent.putExtra("versionName", Tools.getVersionName(SettingActivity.this.context));
                startService(updateIntent);
            }

            @Override
            public void onRightClickListener(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
