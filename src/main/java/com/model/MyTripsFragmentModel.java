/*
 * Drives the trip list on a fragment's view: a pull-to-refresh list, its adapter and the user's
 * header image. On creation it shows trips cached in the database in reversed order. `onResume`
 * and pull-down reload page 1 from the travel endpoint, and pull-up requests the next page. The
 * `isLoading` flag blocks overlapping requests and is cleared on failure or once
 * `requestMyTripsTask` finishes. Parsed pages are added to the adapter and passed to
 * `GetAddressFromLatLonModel`. Result code 1000 marks the user as unbound and opens the binding
 * screen.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.MyTripsAdapters;
import com.base.BaseApplication;
import com.bean.MyTrips;
import com.db.IlinDbHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.view.CircleImageView;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.R;
import com.dratalia.car.TravelDetailsActivity;

import drabeto.utils.DrabetoUtils;
import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyTripsFragmentModel {
    private static final String TAG = "MyTripsFragmentModel";
    private Activity mActivity;
    private View mView;
    private IlinDbHelper mIlinDbHelper;
    private boolean isLoading = false;
    /**
     * The page number the next request will fetch. It starts at 1, is reset to 1 by `refresh`, and
     * goes up only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Page size, sent as `pagesize` on each request.
     */
    private static final int mPageCount = 10;
    private MyTripsAdapters mMyTripsAdapters;
    private GetAddressFromLatLonModel mGetAddressFromLatLonModel;
    private PullToRefreshListView listview;
    private RelativeLayout list_and_header;
    private CircleImageView mImageHeader;

    public MyTripsFragmentModel(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;
        mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
        // `init` needs `mView` and `mActivity` set first, because it looks up views and builds the
        // adapter from them.
        init();
    }

    PullToRefreshBase.OnRefreshListener2<ListView> pullFreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            requestTripsData();
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list counts its header views in `position`. With one header, a tap on position 1
            // maps to adapter item 0.
            position = position - listview.getRefreshableView().getHeaderViewsCount();

            Bundle bundle = new Bundle();

            bundle.putSerializable("MyTrips", mMyTripsAdapters.getItem(position));
            bundle.putString("type", "TravelDetailFragment");
            ScreenSwitch.startActivity(mActivity, TravelDetailsActivity.class,
                    bundle);
        }

    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    public void init() {
        // The order matters: views must be found before the list is configured, and the adapter
        // must exist before cached data is added to it.
        findViewById();
        initListView();
        initDataFromDB();
        initImageHeader();
    }

    private void findViewById(){
        listview = (PullToRefreshListView) mView.findViewById(R.id.listview);
        list_and_header = (RelativeLayout) mView.findViewById(R.id.list_and_header);
        mImageHeader = (CircleImageView) mView.findViewById(R.id.head);
    }

    private void initListView() {
        // `BOTH` enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(pullFreshListener2);
        listview.setOnItemClickListener(mOnItemClickListener);
        listview.setOnScrollListener(onScrollListener);

        mMyTripsAdapters = new MyTripsAdapters(mActivity);
        listview.setAdapter(mMyTripsAdapters);
        // The address model keeps a reference to the adapter, so addresses resolved for a page can
        // be applied to the adapter's rows.
        mGetAddressFromLatLonModel = new GetAddressFromLatLonModel(mActivity, mMyTripsAdapters);
    }

    private void initDataFromDB() {
        List<MyTrips> list = mIlinDbHelper.findAll(MyTrips.class);
        if (list != null && list.size() > 0) {
            LogUtils.v(TAG, "initDataFromDB() list = " + list.toString());
            // Reverses the stored order before display. It passes `false` to `addData`, the same
            // value page-1 responses use.
            Collections.reverse(list);
            mMyTripsAdapters.addData(list, false);
        }
    }

    private void initImageHeader(){
        // The default head image is used both when no user is logged in and when the user has no
        // image URL.
        if (BaseApplication.user != null) {
            //头像
            if (!TextUtils.isEmpty(BaseApplication.user.getImageUrl())) {
                ImageLoader.getInstance().displayImage(
                        BaseApplication.user.getImageUrl(),
                        mImageHeader);
                Log.e(TAG, "getImageUrl = " + BaseApplication.user.getImageUrl());
            } else {
                mImageHeader.setImageResource(R.mipmap.head_def);
                Log.e(TAG, " mImageHeader.setImageResource");
            }
        } else {
            mImageHeader.setImageResource(R.mipmap.head_def);
            Log.e(TAG, " mImageHeader.setImageResource");
        }
    }


    public void onResume() {
        initImageHeader();
        // Each time the screen resumes, the header image is reloaded and the first page is
        // requested again, unless a request is already running.
        refresh();
    }

    private void refresh() {
        // Returning here leaves `mPage` unchanged when a load is in progress, so an overlapping
        // pull-down does not reset the page counter mid-request.
        if (isLoading) {
            return;
        }
        mPage = 1;
        requestTripsData();
    }

    public void requestTripsData() {
        if (isLoading) {
            LogUtils.v(TAG, "requestTripsData() isLoading = " + isLoading);
            return;
        }

        // With no user, there is no device id to query, so the pull spinner is stopped and nothing
        // is sent.
        if (BaseApplication.user == null) {
            listview.onRefreshComplete();
            return;
        }

        DrabetoUtils.getSN();
        String deviceId = DrabetoUtils.getImei(mActivity);
        if (deviceId == null) {
            deviceId = "";
        }
        // One millisecond value is used as `signnonce`, as `timestamp` and as both nonce arguments
        // to `RequestUtils.requst`.
        String nonce = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> param = new HashMap<>();
        param.put("deviceid", deviceId);
        param.put("devicetype", "android");
        param.put("signnonce", nonce);
        param.put("timestamp", nonce);
        param.put("token", UtilSharedPreference.getStringValue(mActivity, "_token"));
        param.put("mirrordeviceid", BaseApplication.user.getDeviceId());
        param.put("page", String.valueOf(mPage));
        param.put("pagesize", String.valueOf(mPageCount));

        // The device id, page and page size go both in the query string and in the `param` map.
        String url = "https://api.carapp.example/travel?mirrordeviceid=" + BaseApplication.user.getDeviceId() + "&page=" + mPage + "&pagesize=" + mPageCount;
        Log.e(TAG, "url = " + url);
        String urlMethod = "/travel?";
        Log.e(TAG, "urlMethod = " + urlMethod);

        // Set before the call, so a second pull arriving while this request is in flight returns
        // early.
        isLoading = true;

        RequestUtils.requst(mActivity, nonce, nonce, url, param, urlMethod, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the UI thread, so `onRefreshComplete` is posted to the
                // list view instead of called directly.
                isLoading = false;
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    result = response.body().string().toString();
                } catch (IOException e) {
                    isLoading = false;
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    });
                    // The flag and spinner are reset before the read error is rethrown, so a
                    // failed body read does not leave loading stuck on.
                    throw e;
                }
                new requestMyTripsTask().execute(result);
                Log.e(TAG, "requestTripsData result = " + result);
            }
        });
    }

    //POST请求
    public void requestTripsDataOld() {
        if (isLoading) {
            LogUtils.v(TAG, "requestTripsData() isLoading = " + isLoading);
            return;
        }
        /**
         car-travel-list-s        用户行程列表（分页）
         请求方式：POST
         参数：json格式
         {
         accountId  accountId         账号ID
         pageLength    pageLength         每页显示条数
         requestId   requestId        请求时间
         jumpPage     jumpPage         第几页（首页第一页）
         }
         */
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            params.put("pageLength", mPageCount);
            params.put("requestId", System.currentTimeMillis());
            params.put("jumpPage", mPage);

            NetWorkUtils.postToService(mActivity, "https://api.carapp.example/car-travel-list-s", params, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG, "requestTripsData() onSuccess() result = " + result);
                }

                @Override
                public void onFailure(java.lang.Exception e, String msg) {
                    isLoading = false;
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    });
                    LogUtils.v(TAG, "requestTripsData() onFailure() s = " + msg);
                }

                @Override
                public void onStart(long number) {
                    // On this path `isLoading` is set only when the request starts, not before the
                    // call.
                    isLoading = true;
                }

                @Override
                public void onLoading(int current, int total, long number) {
                }

                @Override
                public void onCancelled(Exception e) {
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

    /**
     * Parses a page of trips in the background. It then clears `isLoading` and stops the spinner
     * on the UI thread before applying the result.
     */
    private class requestMyTripsTask extends AsyncTask<String, Float, ResponseParse<MyTrips>> {

        @Override
        protected ResponseParse<MyTrips> doInBackground(String... strings) {
            ResponseParse<MyTrips> result = null;
            String resultStr = strings[0];
            try {
                // If parsing throws, `null` is returned, and `onPostExecute` then only resets the
                // loading state.
                result = JsonParser.getMyTripsListMessage(resultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResponseParse<MyTrips> data) {
            isLoading = false;
            listview.onRefreshComplete();

            if (data != null) {
                int resultCode = data.getCode();
                String errorMsg = data.getErrorMsg();
                Log.e(TAG, "onPostExecute resultCode " + resultCode);
                if (200 == resultCode) {
                    response(data);
                }else if (1000 == resultCode){
                    if (BaseApplication.user != null){
                        BaseApplication.user.setIsBinding(false);
                        UtilSharedPreference.setUser(mActivity, BaseApplication.user);
                        ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);
                    }
                } else {
                    ToastUtils.showShort(mActivity,errorMsg);
                }
            }
        }

        public void response(ResponseParse<MyTrips> data) {
            List<MyTrips> list = data.getMyTripsList();
            if (list != null) {
                // Page 1 passes `false` to `addData` and later pages pass `true`, so a refresh and
                // a pull-up are treated differently by the adapter.
                if (mPage > 1) {
                    mMyTripsAdapters.addData(list, true);
                } else {
                    mMyTripsAdapters.addData(list, false);
                }
                // The page advances only when rows arrived. After 10 rows on page 1, `mPage`
                // becomes 2 and the next pull-up asks for page 2. An empty page leaves `mPage` as
                // it is, so the same page is asked for again.
                if (list.size() > 0) {//做过一次网络请求大于0，大于0则mPage++
                    mPage++;
                    mGetAddressFromLatLonModel.getAddress(list);
                }
            }
            if (list == null) {
                Log.e(TAG, "response list = " + null);
            }

        }

        public void save() {

        }
    }
}
