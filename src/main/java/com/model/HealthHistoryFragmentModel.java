/*
 * Drives a paged, pull-to-refresh list of car health-check history. It posts the account ID, page
 * size and page number to the server, parses the JSON reply in a background task, and replaces or
 * appends the adapter's rows. The refresh listener, the network callbacks and the task share
 * mNextPage and isLoading. A pull down or onResume resets the page to 1, each successful reply
 * advances it, and isLoading drops new requests while one is in flight. The first page is also
 * copied into the local database, which initDataFromDB reads back.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.HealthHistoryAdapter;
import com.base.BaseApplication;
import com.bean.HealthHistory;
import com.db.IlinDbHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthHistoryFragmentModel extends BaseModel<ResponseParse<HealthHistory>> implements View.OnClickListener {
    private static final String TAG = "HealthHistoryFragmentModel";

    private Activity mActivity;
    private View mView;
    /**
     * Rows requested per page, sent as pageLength.
     */
    private static final int mPageCount = 15;
    private HealthHistoryAdapter mHealthHistoryAdapter;
    private IlinDbHelper mIlinDbHelper;
    private boolean isLoading = false;
    /**
     * 1-based page to request next; on page 1 a reply replaces the list and the database cache,
     * and on later pages it is appended.
     */
    private int mNextPage = 1;
    private PullToRefreshListView listview;
    private ImageView image_back;
    public HealthHistoryFragmentModel(Activity context,View view){
        this.mActivity = context;
        mView = view;
        mIlinDbHelper = IlinDbHelper.getInstance(context.getApplication());
    }

    /**
     * Coming back to the screen always reloads from page 1, so pages appended earlier are
     * replaced.
     */
    @Override
    public void onResume() {
        super.onResume();
        mNextPage = 1;
        requestData();
    }

    @Override
    public void init(){
        super.init();
    }
    @Override
    protected void findViewById() {
        image_back = (ImageView) mView.findViewById(R.id.image_back);
        listview = (PullToRefreshListView)mView.findViewById(R.id.listview);
    }

    /**
     * The adapter is created here, and initDataFromDB and response both use it, so they depend on
     * this having run first; Mode.BOTH enables pull down to refresh and pull up for the next page.
     */
    @Override
    protected void setListenr() {
        image_back.setOnClickListener(this);
        mHealthHistoryAdapter = new HealthHistoryAdapter(mActivity);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(pullFreshListener);
        listview.setOnScrollListener(null);
        listview.setAdapter(mHealthHistoryAdapter);
    }

    @Override
    public void initDataFromDB() {
        List<HealthHistory> list = mIlinDbHelper.findAll(HealthHistory.class);
        mHealthHistoryAdapter.addData(list,false);
    }

    @Override
    public void requestData(String... params) {
        requestHealthHistoryMsgs();
    }

    @Override
    public void response(ResponseParse<HealthHistory> healthHistoryResponseParse) {
        int resultCode = healthHistoryResponseParse.getCode();
        String resultMsg = healthHistoryResponseParse.getErrorMsg();
        if (200 == resultCode) {
            // The append flag is false only on page 1. For example, the first reply replaces the
            // rows and mNextPage becomes 2, so the pull-up reply is appended and mNextPage becomes
            // 3.
            mHealthHistoryAdapter.addData(healthHistoryResponseParse.getDataList(), mNextPage > 1);
            mNextPage++;
        } else if (1000 == resultCode){
            UtilSharedPreference.setUserNoBind(mActivity);
            ScreenSwitch.startActivity(mActivity,BindingCourseActivity.class,null);
        }else {
            ToastUtils.showShort(mActivity,resultMsg);
        }
    }

    /**
     * Deletes every cached row before saving this reply's rows, so the cache holds only the latest
     * first page.
     */
    @Override
    public void saveData(ResponseParse<HealthHistory> data) {
        mIlinDbHelper.delete(HealthHistory.class);
        for (HealthHistory history : data.getDataList()) {
            mIlinDbHelper.save(history);
        }
    }

    private class RequestHealthHistoryMsgsTask extends AsyncTask<String, Void, ResponseParse<HealthHistory>>{
        @Override
        protected ResponseParse<HealthHistory> doInBackground(String... strings) {
            ResponseParse<HealthHistory> healthHistoryResponseParse = JsonParser.getCarHealthHistoryMessages(strings[0]);
            // Only a successful first page is cached; mNextPage is read here on the background
            // thread, before response() increments it on the UI thread.
            if (200 == healthHistoryResponseParse.getCode()&&mNextPage==1){
                saveData(healthHistoryResponseParse);
            }
            return healthHistoryResponseParse;
        }
        @Override
        protected void onPostExecute(ResponseParse<HealthHistory> healthHistoryResponseParse) {
            // Cleared before the result is handled so the next pull can start a request;
            // onRefreshComplete stops the pull indicator whether or not a result arrived.
            isLoading = false;
            listview.onRefreshComplete();
            if (healthHistoryResponseParse != null){
                response(healthHistoryResponseParse);
            }else{
                LogUtils.e(TAG, "RequestHealthHistoryMsgsTask healthHistoryResponseParse == null");
            }
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> pullFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mNextPage = 1;
            requestData();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestData();
        }
    };

    /**
     * Posts accountId, pageLength and jumpPage and hands the trimmed reply to
     * RequestHealthHistoryMsgsTask; isLoading is set in onStart and cleared on failure, on
     * cancellation, or when the task finishes.
     */
    private void requestHealthHistoryMsgs() {
        if (isLoading){
            LogUtils.v(TAG,"requestHealthHistoryMsgs isLoading == true");
            return;
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            params.put("pageLength",mPageCount);
            params.put("jumpPage",mNextPage);
            NetWorkUtils.postToService(mActivity, "https://appapi.example/car-exam-list", params, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    isLoading = true;
                }
                @Override
                public void onLoading(int count, int current, long total) {

                }
                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG,"requestHealthHistoryMsgs() onSuccess() result = " + result);
                    new RequestHealthHistoryMsgsTask().execute(result.trim());
                }

                @Override
                public void onCancelled(Exception e) {
                    LogUtils.e(TAG, "requestHealthHistoryMsgs() onCancelled e = " + e);
                    isLoading = false;
                    // Posting to the list view runs onRefreshComplete on the UI thread, whichever
                    // thread delivers this callback.
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    });
                }
                @Override
                public void onFailure(Exception e, String msg) {
                    LogUtils.e(TAG, "requestHealthHistoryMsgs() onFailure e = " + e + " s = " + msg);
                    isLoading = false;
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_back:
                mActivity.finish();
                break;
        }
    }
}
