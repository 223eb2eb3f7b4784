/*
 * Checks the user's SIM card record with the server and keeps the latest result in the local
 * database. A caller gets the shared instance from getInstance and then calls requestData, which
 * posts the account id and a request id. On success the raw reply goes to RequestSIMCardInfoTask,
 * which parses and saves it on a background thread and then calls response on the UI thread to
 * refresh the sliding menu list. The isCheckingSIM flag is set when the request starts and cleared
 * on failure, on cancel or when the task finishes; while it is set, a second check cannot start.
 */
package com.model.MainActivity;

import drabeto.utils.DrabetoUtils;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.base.BaseApplication;
import com.bean.SIMCardInfoBean;
import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.Tools;
import com.utils.interfaces.IModel;

import java.util.HashMap;
import java.util.Map;

public class CheckSimCardModel implements IModel<ResponseParse<SIMCardInfoBean>> {

    private static final String TAG = "CheckSimCardModel";
    private static CheckSimCardModel mCheckSimCardModelInstance;
    /**
     * These static fields are shared by the single instance, and every getInstance call replaces
     * them.
     */
    private static Context mContext;
    private static MainActivitySlidingModel mMainActivitySlidingModel;
    private static IlinDbHelper mIlinDbHelper;

    /**
     * True from the network layer's onStart until the request fails or is cancelled, or until the
     * parse task finishes.
     */
    private boolean isCheckingSIM = false;

    /**
     * The context must be an Activity because of the cast below. Each call overwrites the context,
     * the sliding model and the database helper even when the instance already exists, so the
     * objects from the most recent caller are used.
     */
    public static CheckSimCardModel getInstance(Context context, MainActivitySlidingModel mainActivitySlidingModel) {
        mContext = context;
        mMainActivitySlidingModel = mainActivitySlidingModel;
        mIlinDbHelper = IlinDbHelper.getInstance(((Activity) mContext).getApplication());
        if (null == mCheckSimCardModelInstance) {
            mCheckSimCardModelInstance = new CheckSimCardModel();
        }
        return mCheckSimCardModelInstance;
    }

    @Override
    public void requestData(String... params) {
        // A call made while a check is pending is logged and dropped instead of being queued.
        if (isCheckingSIM) {
            LogUtils.v(TAG, "requestCheckSim() isCheckingSIM = " + isCheckingSIM);
            return;
        }
        // 请求参数
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("accountId", BaseApplication.user.getAccountId());
            // The request id is the value from DrabetoUtils.getImei with the current millisecond
            // time appended, so repeated calls send different ids.
            map.put("requestId", DrabetoUtils.getImei(mContext) + System.currentTimeMillis());
            NetWorkUtils.postToService(mContext, "https://api.app.example/a-sim-c", map,
                    new NetWorkUtils.RequestCallBackListener() {
                        @Override
                        public void onStart(long total) {
                            isCheckingSIM = true;
                        }

                        @Override
                        public void onLoading(int count, int current, long total) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtils.v(TAG, "requestCheckSim() onSuccess result = " + result);
                            // Success does not clear the flag here. The task clears it in
                            // onPostExecute, so the guard also covers parsing and saving.
                            new RequestSIMCardInfoTask().execute(result);
                        }

                        @Override
                        public void onFailure(Exception e, String msg) {
                            isCheckingSIM = false;
                        }

                        @Override
                        public void onCancelled(Exception e) {
                            isCheckingSIM = false;
                        }
                    });
        } catch (Exception e) {
            // If building the parameters or posting throws, the error is only printed and the flag
            // keeps its current value.
            e.printStackTrace();
        }
    }

    @Override
    public void initDataFromDB() {

    }

    /**
     * 请求服务器获取SIM信息任务类
     */
    protected class RequestSIMCardInfoTask extends AsyncTask<String, Float, ResponseParse<SIMCardInfoBean>> {

        @Override
        protected ResponseParse<SIMCardInfoBean> doInBackground(String... params) {
            String result = params[0].trim();
            // 获取数据
            ResponseParse<SIMCardInfoBean> responseParse = new ResponseParse<SIMCardInfoBean>();
            // If the parser throws, the empty ResponseParse made above is returned. If the parser
            // returns null, getCode throws, the catch runs and null is returned, which
            // onPostExecute skips.
            try {
                responseParse = JsonParser.parseSimCardInfo(result.trim());
                // 保存数据
                if (200 == responseParse.getCode()) {
                    // Saving happens on the background thread, before response runs on the UI
                    // thread.
                    saveData(responseParse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseParse;
        }

        @Override
        protected void onPostExecute(ResponseParse<SIMCardInfoBean> responseParse) {
            // The flag is cleared before the null check, so a failed parse still lets the next
            // check run.
            isCheckingSIM = false;
            if (responseParse == null)
                return;
            // 更新UI
            response(responseParse);
        }

    }

    @Override
    public void saveData(ResponseParse<SIMCardInfoBean> responseParse) {
        SIMCardInfoBean cardInfo = responseParse.getData();
        // All stored rows are deleted before the save, so the table holds only the latest card
        // record.
        mIlinDbHelper.delete(SIMCardInfoBean.class);
        mIlinDbHelper.save(cardInfo);
    }

    @Override
    public void response(ResponseParse<SIMCardInfoBean> responseParse) {
        // The list is refreshed only on code 200, and only when a sliding model was passed to
        // getInstance.
        if (200 == responseParse.getCode()) {
            if (mMainActivitySlidingModel != null)
                mMainActivitySlidingModel.refreshListViewData();
        }
    }

}
