/*
 * Checks the server for a newer app build and offers to download it. A single shared instance is
 * kept, and each getInstance call swaps in the caller's Activity, which every later callback uses.
 * requestData first sends users without a bound car to the binding screen, then posts the check.
 * CheckUpdateTask parses the reply off the main thread and hands it to response, which either
 * shows an upgrade dialog that starts UpdateService with the package URL, or, for code 1000, shows
 * the server message at most once a day.
 */
package com.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.base.BaseApplication;
import com.bean.UpdateMsgBean;
import com.service.UpdateService;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.utils.interfaces.IModel;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.R;

import java.util.HashMap;

/**
 * 检查新版本
 */

public class UpdateVersionModel implements IModel<ResponseParse<UpdateMsgBean>> {
    private static UpdateVersionModel UpdateVersionModelInstance;
    private boolean isFirst=true;

    /**
     * Static and overwritten by every getInstance call, so dialogs, toasts and the service start
     * use whichever Activity asked last.
     */
    private static Activity mActivity;
    private static final String TAG = "UpdataVersionModel";

    public static UpdateVersionModel getInstance(Activity activity) {
        mActivity = activity;
        if (null == UpdateVersionModelInstance) {
            UpdateVersionModelInstance = new UpdateVersionModel();
        }
        return UpdateVersionModelInstance;
    }


    @Override
    public void requestData(String... param) {
        try {
            // Opening the binding screen does not stop the check; the update request below is
            // still sent.
            boolean isBinding = BaseApplication.user.isBinding();
            if (!isBinding) {
                //跳转到绑定车子的界面
                ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);
            }
            HashMap<String, Object> map = new HashMap<>();
            // The check is posted with an empty parameter map; failures are only logged.
            NetWorkUtils.postToService(mActivity, "https://appapi.travelapp.example/c-update", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {

                }

                @Override
                public void onLoading(int current, int count, long total) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG, "checkUpdata onSuccess() result = " + result);
                    LogUtils.v(TAG, "checkUpdata version = " + Tools.getVersionName(mActivity));
                    new CheckUpdateTask().execute(result);
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    LogUtils.e(TAG, "checkUpdata failed, errorMsg = " + errorMsg);
                }

                @Override
                public void onCancelled(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Code 200 offers an upgrade only when a package URL is present. Code 1000 toasts the server
     * message, and other codes do nothing.
     */
    @Override
    public void response(ResponseParse<UpdateMsgBean> responseParse) {
        int code = responseParse.getCode();
        String errorMsg = responseParse.getErrorMsg();
        //当有更新的时候
        if (200 == code) {
            String packageUrl = null;
            UpdateMsgBean updateMsgBean = responseParse.getData();
            if (updateMsgBean != null) {
                packageUrl = updateMsgBean.getPackageUrl();
            }
            //当请求到的有更新的地址的时候，弹出提示框，提示用户下载更新
            if (!TextUtils.isEmpty(packageUrl) && !"null".equals(packageUrl)) {
                showUpdateDialog("", packageUrl);
            }
        } else if (1000 == code) {
            //判断如果日期相隔大于一天就更新时间，然后提示用户为最新版本
            long time = UtilSharedPreference.getLongValue(mActivity, "check_update_time");
            // 86400000 ms is 24 × 60 × 60 × 1000, one day. The stored time is refreshed only when
            // the toast shows, so the message appears at most once a day.
            if (System.currentTimeMillis() - time > 86400000L) {
                UtilSharedPreference.saveLong(mActivity, "check_update_time", System.currentTimeMillis());
                ToastUtils.showShort(mActivity, errorMsg);
            }
        }
    }

    @Override
    public void initDataFromDB() {

    }

    @Override
    public void saveData(ResponseParse<UpdateMsgBean> responseParse) {

    }

    /**
     * Parses on a background thread and calls response on the main thread; a null parse result is
     * dropped.
     */
    private class CheckUpdateTask extends AsyncTask<String, Void, ResponseParse<UpdateMsgBean>> {
        @Override
        protected ResponseParse<UpdateMsgBean> doInBackground(String... params) {
            String jsonStr = params[0];
            ResponseParse<UpdateMsgBean> responseParse = JsonParser.parseUpdateMsg(jsonStr);
            if (responseParse != null) {
                saveData(responseParse);
            }
            return responseParse;
        }

        @Override
        protected void onPostExecute(ResponseParse<UpdateMsgBean> responseParse) {
            if (responseParse != null) {
                response(responseParse);
            }
        }
    }

    /**
     * Builds and shows a two-button dialog, then registers click handling on the shared MyDialog
     * instance. Both buttons close the dialog, and the left one also starts the download.
     */
    private void showUpdateDialog(String versionName, String url) {
        final Dialog dialog = MyDialog.getInstance().showDialgTwo(mActivity, "有新版本需要升级", "立即升级", "下次再说", Color.parseColor("#ffffff"),
                R.drawable.dialog_bg, R.drawable.shape_corners_button_yellow_4, R.drawable.shape_corners_button_blue_4);
        dialog.show();
        MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {

            @Override
            public void onRightClickListener(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLeftClickListener(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // UpdateService receives the package URL and the installed version name from
                // Tools.getVersionName.
                Intent intent = new Intent(mActivity, UpdateService.class);
                intent.putExtra("url", url);
                intent.putExtra("versionName", Tools.getVersionName(mActivity));
                mActivity.startService(intent);
            }
        });
    }
}
