/*
 * Manages a user's saved frequent addresses, shown in either a GridView or a ListView chosen by
 * the type parameter. Stored rows from the local database fill the list first. Each resume fetches
 * the list from the server, replaces the stored table with it on a background thread, and then
 * refreshes the adapter on the main thread. Deleting takes the adapter's selection and sends one
 * delete request with its ids. On a 200 reply it removes the matching rows from the database and
 * the list and returns the fragment to normal mode. Grid items can also open an edit screen for
 * the home or company address.
 */
package com.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.adapter.FrequentAddressGridViewAdapter;
import com.adapter.FrequentAddressListViewAdapter;
import com.db.IlinDbHelper;
import com.db.bean.FrequentAddress;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IAdapter;
import com.utils.interfaces.ISelectMode;
import com.dratalia.car.CommActivity;

import drabeto.utils.DrabetoUtils;
import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class FrequentAddressModel<T extends AbsListView> extends BaseModel<ResponseParse<FrequentAddress>> {
    private static final String TAG = "FrequentAddressModel";
    private T listview;
    private Activity mActivity;
    private Fragment mFragment;
    /**
     * Stays null until initDataFromDB runs. The address reply handler calls it directly, so that
     * method must run before a fetch reply is shown.
     */
    private IAdapter mAdapter;
    /**
     * Working copy of the rows the adapter shows. Both the fetch reply and the delete reply edit
     * it and hand it back to the adapter.
     */
    private List<FrequentAddress> mArrayList = new ArrayList<>();
    private Dialog dialog;
    private IlinDbHelper mIlinDbHelper;

    public FrequentAddressModel(Activity activity, Fragment fragment, T listview) {
        mActivity = activity;
        mFragment = fragment;
        this.listview = listview;
        // The progress dialog (text: submitting) is built once here. The delete task dismisses it
        // if it is showing.
        dialog = MyDialog.getInstance().setMessageProgressDialog(mActivity, "正在提交...");
        mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Has no effect unless the current adapter supports selection.
     */
    public void setMode(ListSelectMode mode) {
        if (mAdapter instanceof ISelectMode) {
            ((ISelectMode) mAdapter).setMode(mode);
        }
    }

    public void deleteAddress() {
        if (mAdapter instanceof ISelectMode) {
            HashSet set = ((ISelectMode) mAdapter).getSelectHashSet();
            // Nothing is sent when the selection is null or empty.
            if (set == null || set.size() == 0) {
                return;
            }
            Iterator it = set.iterator();
            StringBuilder ids = new StringBuilder();
            // Ids are joined with a trailing comma: ids 3 and 7 give "3,7," or "7,3,", since a
            // HashSet has no fixed order. Null entries are skipped.
            while (it.hasNext()) {
                FrequentAddress address = (FrequentAddress) it.next();
                if (address != null) {
                    ids.append(address.getId() + ",");
                }
            }
            requestDeleteAddress(ids.toString());
        }
    }

    /**
     * The selection is copied when the request is sent. Changes made while the request is
     * pending therefore do not decide which rows are removed.
     */
    private class RequestDeleteAddressTask extends AsyncTask<String, Void, ResponseParse> {
        private final HashSet<FrequentAddress> mSelected;

        RequestDeleteAddressTask(HashSet<FrequentAddress> selected) {
            mSelected = selected;
        }

        /**
         * Runs off the main thread. On a 200 reply, the rows in the copied selection are deleted
         * from the database here, before onPostExecute updates the list.
         */
        @Override
        protected ResponseParse doInBackground(String... params) {
            String result = params[0];
            ResponseParse<FrequentAddress> parse;
            parse = JsonParser.baseParseResult(result.trim());
            if (200 == parse.getCode()) {
                if (mAdapter instanceof ISelectMode) {
                    //删除数据库数据
                    save(mSelected);
                }
            }
            return parse;
        }

        @Override
        protected void onPostExecute(ResponseParse result) {
            // The dialog is dismissed before the result is checked, so it closes even when the
            // result is null.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                response(result);
            }
        }

        public void save(HashSet<FrequentAddress> set) {
            if (set == null || set.size() == 0) {
                return;
            }
            for (FrequentAddress address : set) {
                // Issues one database delete per row, by id.
                mIlinDbHelper.deleteById(FrequentAddress.class, address.getId());
            }
        }

        public void response(ResponseParse parse) {
            int code = parse.getCode();
            String msg = parse.getErrorMsg();
            if (200 == code) {
                ToastUtils.showShort(mActivity, "删除成功");
                if (mAdapter instanceof ISelectMode) {
                    HashSet<FrequentAddress> set = ((ISelectMode) mAdapter).getSelectHashSet();
                    // Rows are removed by the copied items, which relies on FrequentAddress
                    // equality to find them in mArrayList. The adapter's live selection is then
                    // cleared and the shortened list is handed back.
                    for (FrequentAddress address : mSelected) {
                        //重新更新数据
                        mArrayList.remove(address);
                    }
                    set.clear();
                    mAdapter.addData(mArrayList, false);
                    // The fragment is switched back to normal mode only if it supports select
                    // modes.
                    if (mFragment instanceof ISelectMode) {
                        ((ISelectMode) mFragment).setMode(ListSelectMode.NORMAL);
                    }
                }
            } else {
                // A non-200 reply shows the server's error message and leaves the list and the
                // selection unchanged.
                ToastUtils.showShort(mActivity, msg);
            }
        }
    }

    @Override
    public void initDataFromDB() {
        //从数据库中获取数据
        List<FrequentAddress> dbList = mIlinDbHelper.findAll(FrequentAddress.class);
        mArrayList.clear();
        mArrayList.addAll(dbList);
        if (listview instanceof GridView) {
            mAdapter = new FrequentAddressGridViewAdapter(mActivity, onComponentClick);
        } else if (listview instanceof ListView) {
            mAdapter = new FrequentAddressListViewAdapter(mActivity);
        }

        listview.setAdapter((BaseAdapter) mAdapter);
        mAdapter.addData(mArrayList, false);
    }

    /**
     * The inner request tasks save and answer their replies themselves.
     */
    @Override
    public void saveData(ResponseParse<FrequentAddress> data) {
    }

    @Override
    public void response(ResponseParse<FrequentAddress> parse) {
    }

    @Override
    public void requestData(String... params) {
        requestAddress();
    }

    private void requestAddress() {
        //收藏地址查询
        try {
            DrabetoUtils.getSN();
            String imei = DrabetoUtils.getImei(mActivity);
            // A missing IMEI is sent as an empty device id rather than left out.
            if (imei == null) {
                imei = "";
            }
            // One millisecond timestamp serves as both signnonce and timestamp, and it is also
            // passed twice to the request helper.
            String nonce = String.valueOf(System.currentTimeMillis());

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("deviceid", imei);
            param.put("devicetype", "android");
            param.put("signnonce", nonce);
            param.put("timestamp", nonce);

            // The token is read from shared preferences under _token and sent as it is.
            String token = UtilSharedPreference.getStringValue(mActivity, "_token");
            param.put("token", token);
            String url = "https://api.example/address";
            Log.e(TAG, "url = " + url);
            String urlMethod = "/address?";
            Log.e(TAG, "urlMethod = " + urlMethod);
            RequestUtils.requst(mActivity, nonce, nonce, url, param, urlMethod, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "requestAddress onFailure = " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An OkHttp response body can be read only once, so it is kept in result and
                    // passed to RequestAddressTask for parsing and storage.
                    String result = response.body().string().toString();
                    new RequestAddressTask().execute(result);
                    Log.e(TAG, "requestAddress result = " + result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestDeleteAddress(String ids) {
        // Null or empty ids stop here, so no request is sent with nothing to delete.
        if (TextUtils.isEmpty(ids)) {
            LogUtils.v(TAG, "requestDeleteAddress() ids = " + ids);
            return;
        }
        Log.e(TAG, "requestDeleteAddress() ids2 = " + ids);
        // The ids go straight into the path: "3,7," gives ".../address/3,7,". The method string is
        // the same path with a trailing ? for the request helper.
        String url = "https://api.example/address/" + ids;
        String method = "/address/" + ids + "?";
        final HashSet<FrequentAddress> selected = new HashSet<FrequentAddress>();
        // A null selection gives an empty copy, and then a 200 reply deletes nothing locally.
        if (mAdapter instanceof ISelectMode && ((ISelectMode) mAdapter).getSelectHashSet() != null) {
            selected.addAll(((ISelectMode) mAdapter).getSelectHashSet());
        }
        RequestUtils.deleteRequest(mActivity, url, method, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "requestDeleteAddress onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().toString();
                new RequestDeleteAddressTask(selected).execute(result);
                Log.e(TAG, "requestDeleteAddress result = " + result);
            }
        });
    }

    private class RequestAddressTask extends AsyncTask<String, Void, ResponseParse<FrequentAddress>> {

        @Override
        protected ResponseParse<FrequentAddress> doInBackground(String... params) {
            String result = params[0];
            ResponseParse<FrequentAddress> parse = null;
            try {
                parse = JsonParser.parseAddressMessage(result);
                // Only a 200 reply replaces the stored table. Any other code keeps the cached
                // rows.
                if (200 == parse.getCode()) {
                    save(parse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return parse;
        }

        @Override
        protected void onPostExecute(ResponseParse<FrequentAddress> result) {
            if (result != null) {
                response(result);
            }
        }

        public void save(ResponseParse<FrequentAddress> parse) {
            //清除数据库中的频繁地址,再插入一整条数据
            List<FrequentAddress> list = parse.getDataList();
            // All stored rows are removed before the new ones are inserted, so the table holds the
            // server's list and nothing older. An empty list clears it.
            mIlinDbHelper.delete(FrequentAddress.class);
            for (FrequentAddress address : list) {
                mIlinDbHelper.save(address);
            }
        }

        public void response(ResponseParse<FrequentAddress> parse) {
            // Runs on the main thread. The in-memory list is replaced as a whole, matching the
            // database write done in the background, and then pushed to the adapter.
            if (200 == parse.getCode()) {
                List<FrequentAddress> dataList = parse.getDataList();
                Log.e(TAG, "mAdapter.list " + dataList.size());
                mArrayList.clear();
                mArrayList.addAll(dataList);
                mAdapter.addData(mArrayList, false);
                Log.e(TAG, "mAdapter.addData");
            }
        }
    }

    /**
     * 网格地址项的删除与编辑回调
     */
    FrequentAddressGridViewAdapter.OnComponentClick onComponentClick = new FrequentAddressGridViewAdapter.OnComponentClick() {

        @Override
        public void delete(int position) {
            // 删除地址
            deleteAddress();
        }

        @Override
        public void editor(int position) {
            // 编辑地址
            Bundle bundle = new Bundle();
            FrequentAddress address = null;
            bundle.putString("fragment", "AddAddressFragment");
            // Position 0 opens the home address and 1 the company address. Any other position
            // sends a null address and no type. The cast holds because initDataFromDB passes this
            // callback only to the grid adapter.
            if (position == 0) {//家
                address = ((FrequentAddressGridViewAdapter) mAdapter).getHomeAddress();
                bundle.putString("type", "type_home");
            } else if (position == 1) {//公司
                address = ((FrequentAddressGridViewAdapter) mAdapter).getmCompanyAddress();
                bundle.putString("type", "type_company");
            }
            bundle.putSerializable("FrequentAddress", address);
            ScreenSwitch.startActivity(mActivity, CommActivity.class, bundle);
        }
    };
}
