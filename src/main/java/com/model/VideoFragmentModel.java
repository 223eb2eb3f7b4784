/*
 * Shows the shake videos in a three-column pull-to-refresh grid, first from the database and then
 * page by page from the server, and lets the user select videos and delete them. Call init before
 * anything else, because it builds the adapter that every other method uses. List requests and
 * delete requests share the isLoading flag, so only one runs at a time. Replies are parsed and
 * stored on an AsyncTask background thread and applied in onPostExecute. mSelectedHashSet holds
 * adapter positions, so in select mode pulling is disabled and list replies are not applied, which
 * keeps those positions on the same items.
 */
package com.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.adapter.VideoFragmentAdapter;
import com.base.BaseApplication;
import com.bean.DelVideoReqBean;
import com.bean.IdBean;
import com.bean.VideoMsg;
import com.db.IlinDbHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MD5Util;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.ShakeVideoActivitys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Describe:     摇一摇视频fragment页面
 */
public class VideoFragmentModel {

    private static final String TAG = "VideoFragmentModel";

    private Activity mActivity;
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private IlinDbHelper mIlinDbHelper;
    private Dialog mDeleteDialog;
    private VideoFragmentAdapter mVideoFragmentAdapter;

    /**
     * 删除时候选中的项数
     */
    private HashSet<Integer> mSelectedHashSet = new HashSet<Integer>();

    //为true的时候不会去发请求
    private boolean isLoading = false;

    /**
     * 请求视频列表时的分页参数
     */
    private int mPage = 1;
    /**
     * mPage is the next page to ask for. It starts at 1 and grows by one only after a page is
     * applied. With 18 items per page and three columns, each page fills six rows.
     */
    private int mNumInPage = 18;


    public VideoFragmentModel(Activity activity, PullToRefreshGridView pullToRefreshGridView) {
        this.mActivity = activity;
        this.mPullToRefreshGridView = pullToRefreshGridView;
        mIlinDbHelper = IlinDbHelper.getInstance(this.mActivity.getApplication());
    }

    public void init() {
        initView();
        initDataFromDB();
    }


    private void initView() {
        mGridView = mPullToRefreshGridView.getRefreshableView();
        mGridView.setNumColumns(3);
        mVideoFragmentAdapter = new VideoFragmentAdapter(mActivity);
        mVideoFragmentAdapter.setGridView(mGridView);
        mPullToRefreshGridView.setAdapter(mVideoFragmentAdapter);
        // BOTH lets the user pull down to reload the first page and pull up to load the next page.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshGridView.setOnRefreshListener(pullFreshListener);
        // The long-click listener goes on the inner GridView, while the click listener goes on the
        // pull-to-refresh wrapper.
        mGridView.setOnItemLongClickListener(mOnLongClickListener);
        mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshGridView.setOnScrollListener(null);
    }

    /**
     * 从数据库拿出数据
     */
    private void initDataFromDB() {
        // The stored list appears at once and is replaced when the first server page arrives. Only
        // the last saved first page is ever stored.
        List<VideoMsg> list = mIlinDbHelper.findAll(VideoMsg.class);
        mVideoFragmentAdapter.addData(list, false);
    }

    private void requestData() {
        requestVideoMsgs();
    }

    public void onResume() {
        // A resume during a running request neither resets mPage nor starts a request.
        if (isLoading) {
            return;
        }
        mPage = 1;
        requestVideoMsgs();
    }

    PullToRefreshBase.OnRefreshListener2<GridView> pullFreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            //刷新所做的操作
            mPage = 1;
            // Resetting mPage first makes the reply replace the grid instead of appending to it.
            requestVideoMsgs();
        }

        // Pulling up asks for mPage unchanged, because it already points one past the last applied
        // page.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            //加载更多所做的操作
            requestVideoMsgs();
        }
    };

    /**
     * 点击事件监听
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // In select mode a tap toggles that position and hands the set to the adapter.
            // Otherwise the tap opens ShakeVideoActivitys with the item's file url under the key
            // "url".
            if (mVideoFragmentAdapter.getMode() == ListSelectMode.SELECT) {
                if (mSelectedHashSet.contains(position)) {
                    mSelectedHashSet.remove(position);
                } else {
                    mSelectedHashSet.add(position);
                }
                mVideoFragmentAdapter.setSelectHashSet(mSelectedHashSet);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", mVideoFragmentAdapter.getItem(position).getFileUrl());//视频的位置
                ScreenSwitch.startActivity(mActivity, ShakeVideoActivitys.class, bundle);
            }
        }
    };

    /**
     * 长按监听
     */
    AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        /**
         * @return 监听到成功后消费，不再做之后的处理,直接进入删除模式
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press only acts in normal mode. It switches to select mode, starts the
            // selection with the pressed item and calls process(1) on the activity, which must
            // implement IfragCallBack for this cast to work.
            if (mVideoFragmentAdapter.getMode() == ListSelectMode.NORMAL) {
                //此处长按所做的操作,进入删除模式
                setMode(ListSelectMode.SELECT);
                mSelectedHashSet.clear();
                mSelectedHashSet.add(position);
                ((IfragCallBack) mActivity).process(1);
                mVideoFragmentAdapter.setSelectHashSet(mSelectedHashSet);
            }
            // Returning true consumes the press, even in select mode, so the click listener does
            // not also toggle the same item.
            return true;
        }
    };

    /**
     * 切换列表的普通/选择模式，并清空已选项
     *
     * @param mode ListSelectMode.NORMAL or ListSelectMode.SELECT
     */
    public void setMode(ListSelectMode mode) {

        // Select mode disables pulling, so no refresh can change the items behind the stored
        // positions.
        if (mode == ListSelectMode.NORMAL) {
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mode == ListSelectMode.SELECT) {
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Any mode change empties the selection.
        mSelectedHashSet.clear();
        mVideoFragmentAdapter.setSelectHashSet(mSelectedHashSet);
        mVideoFragmentAdapter.setMode(mode);
    }

    /**
     * 全部添加到删除列表
     */
    public void setSelectAll() {
        mSelectedHashSet.clear();
        // With 18 items loaded, the set becomes positions 0 to 17.
        for (int i = 0; i < mVideoFragmentAdapter.getCount(); i++) {
            mSelectedHashSet.add(i);
        }
        mVideoFragmentAdapter.setSelectHashSet(mSelectedHashSet);
    }


    /**
     * 请求摇一摇视频列表
     */
    private void requestVideoMsgs() {
        // This guard is shared with deleteVideoMsgs, so a list request is skipped while a delete
        // runs.
        if (isLoading) {
            LogUtils.v(TAG, "requestVideoMsgs isLoading = " + isLoading);
            return;
        }
        // Any exception while building the parameters or posting is only printed at the end, and
        // isLoading keeps its current value.
        try {
            //参数设置
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", BaseApplication.user.getAccountId());
            map.put("pageLength", mNumInPage);
            map.put("jumpPage", mPage);

            NetWorkUtils.postToService(mActivity, "https://api.app.example/shake-video-list", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    // The flag is set here and cleared on failure, on cancel or in
                    // RequestVideoTask.onPostExecute.
                    isLoading = true;
                }

                @Override
                public void onLoading(int count, int current, long total) {
                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG, "requestVideoMsgs() onSuccess() result = " + result);
                    new RequestVideoTask().execute(result);
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    isLoading = false;
                    // On failure the spinner stops and both pull directions are turned back on.
                    mPullToRefreshGridView.onRefreshComplete();
                    mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    e.printStackTrace();
                    LogUtils.e(TAG, "requestVideoMsgs e=" + e.toString() + ",s=" + msg);
                }

                @Override
                public void onCancelled(Exception e) {
                    isLoading = false;
                    mPullToRefreshGridView.onRefreshComplete();
                    mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求视频列表的任务
    private class RequestVideoTask extends AsyncTask<String, Void, ResponseParse<VideoMsg>> {

        @Override
        protected ResponseParse<VideoMsg> doInBackground(String... params) {
            // On code 200 the page is stored before it is returned to the UI thread.
            ResponseParse<VideoMsg> responseParse = JsonParser.parseCarShakeVideoMessage(params[0]);
            if (200 == responseParse.getCode()) {
                save(responseParse);
            }
            return responseParse;
        }

        @Override
        protected void onPostExecute(ResponseParse<VideoMsg> responseParse) {
            // The flag is cleared before the reply is applied, so a new request may start even if
            // the reply is ignored.
            isLoading = false;
            if (responseParse != null) {
                response(responseParse);
            }
        }

        public void save(ResponseParse<VideoMsg> responseParse) {
            // Only the first page is stored, and it replaces the whole table. This reads mPage
            // before response increments it, so it sees the page that was requested.
            if (mPage == 1) {
                mIlinDbHelper.delete(VideoMsg.class);
                mIlinDbHelper.save(responseParse.getDataList());
            }
        }

        public void response(ResponseParse<VideoMsg> responseParse) {
            // A reply that arrives in select mode is dropped and the page does not advance.
            // Example: with mPage 3, an empty list leaves the grid and mPage unchanged, so the
            // next pull up asks for page 3 again.
            boolean selecting = mVideoFragmentAdapter.getMode() == ListSelectMode.SELECT;
            if (!selecting && 200 == responseParse.getCode() && (mPage == 1 || responseParse.getDataList().size() > 0)) {
                mVideoFragmentAdapter.addData(responseParse.getDataList(), mPage > 1); // 第一页替换，之后追加
                mPage++;
            }
            // The spinner always stops, but pulling is turned back on only outside select mode.
            mPullToRefreshGridView.onRefreshComplete();
            if (!selecting) {
                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * 删除选中的摇一摇视频：{accountId, delIds:[{id}]}
     */
    public void deleteVideoMsgs() {
        // Nothing is sent while any request runs or when no item is selected.
        if (isLoading || mSelectedHashSet.size() == 0) {
            return;
        }
        DelVideoReqBean req = new DelVideoReqBean();
        req.accountId = BaseApplication.user.getAccountId();
        req.delIds = new ArrayList<IdBean>();
        // Ids are added in the set's iteration order, not in grid order.
        for (int position : mSelectedHashSet) {
            IdBean idBean = new IdBean();
            idBean.id = mVideoFragmentAdapter.getItem(position).getId();
            req.delIds.add(idBean);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", req.accountId);
        map.put("delIds", req.delIds);
        try {
            NetWorkUtils.postToService(mActivity, "https://api.app.example/shake-video-del", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    isLoading = true;
                    // The progress dialog is built on first use and reused for later deletes.
                    if (mDeleteDialog == null) {
                        mDeleteDialog = MyDialog.getInstance().setMessageProgressDialog(mActivity, "正在删除...");
                    }
                    mDeleteDialog.show();
                }

                @Override
                public void onLoading(int count, int current, long total) {
                }

                @Override
                public void onSuccess(String result) {
                    new DeleteShakeVideoTask().execute(result);
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    // A failure gets the same cleanup as a cancel: the flag is cleared and the
                    // dialog closed.
                    onCancelled(e);
                }

                @Override
                public void onCancelled(Exception e) {
                    isLoading = false;
                    if (mDeleteDialog != null) {
                        mDeleteDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除摇一摇视频
     */
    private class DeleteShakeVideoTask extends AsyncTask<String, Void, ResponseParse> {

        @Override
        protected ResponseParse doInBackground(String... params) {
            String result = params[0];
            ResponseParse baseResponse = null;
            // If parsing throws, null is returned and onPostExecute only closes the dialog.
            try {
                baseResponse = JsonParser.baseParseResult(result.trim());
                if (200 == baseResponse.getCode()) {
                    save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(ResponseParse baseResponse) {
            // The flag is cleared before the reply is applied.
            isLoading = false;
            if (baseResponse != null) {
                response(baseResponse);
            } else if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
            }
        }

        public void save() { //根据选择情况操作
            // For each selected position, this removes the cached file, named by MD5Util.encode of
            // the file url, from photoDiscache and then deletes the database row by id. It runs
            // before the adapter changes, so the positions still match.
            for (int position = 0; position < mVideoFragmentAdapter.getCount(); position++) {
                if (mSelectedHashSet.contains(position)) {

                    //删除缓存中的文件
                    MD5Util md5 = new MD5Util();
                    String encodeUrl = md5.encode(mVideoFragmentAdapter.getItem(position).getFileUrl());
                    File cachedFile = new File(BaseApplication.photoDiscache, encodeUrl);
                    if (cachedFile.exists()) {
                        cachedFile.delete();
                    }

                    //根据id删除数据库中的数据
                    mIlinDbHelper.deleteById(VideoMsg.class, mVideoFragmentAdapter.getItem(position).getId());
                }
            }
        }

        public void response(ResponseParse baseResponse) {
            int code = baseResponse.getCode();
            String msg = baseResponse.getErrorMsg();
            // On code 200 the unselected items are kept in order. Example: with 5 items and {1, 3}
            // selected, items 0, 2 and 4 remain.
            if (200 == code) {

                //删除成功了，关闭删除模式 然后把选中的删除
                List<VideoMsg> remaining = new ArrayList<VideoMsg>();
                for (int i = 0; i < mVideoFragmentAdapter.getCount(); i++) {
                    if (!mSelectedHashSet.contains(i)) {
                        remaining.add(mVideoFragmentAdapter.getItem(i));
                    }
                }
                mVideoFragmentAdapter.addData(remaining, false);

                // Returning to normal mode clears the selection and turns pulling back on.
                // process(0) runs only when the activity implements IfragCallBack.
                setMode(ListSelectMode.NORMAL);
                if (mActivity instanceof IfragCallBack) {
                    ((IfragCallBack) mActivity).process(0);
                }

                ToastUtils.showShort(mActivity, "删除成功！");
            } else {
                // On any other code the server's message is shown, and select mode and the
                // selection stay so the user can try again.
                ToastUtils.showShort(mActivity, msg);
            }

            // The dialog closes whether or not the delete succeeded.
            if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
            }
        }

    }

}
