/*
 * Drives a pull-to-refresh photo grid. It first shows up to 18 photos from the local database,
 * then pages photo lists from a server and lets the user multi-select photos to delete them on the
 * server and locally. Network callbacks pass the raw response string to an AsyncTask, which parses
 * the JSON and writes to the database and disk cache in doInBackground; onPostExecute then updates
 * the adapter. The list and delete flows share the isLoading flag, so a new request returns early
 * while either one is pending. init() must run before onResume() or any request, because it
 * creates the views and the adapter that every callback uses.
 */
package com.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.adapter.AlbumAdapter;
import com.base.BaseApplication;
import com.db.IlinDbHelper;
import com.db.bean.PhotoMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.ImagePreviewActivity;
import com.dratalia.car.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史消息页面功能实现类：负责实现AlbumFragment的功能
 */
public class AlbumFragmentModel
{
    private static final String TAG = "AlbumFragmentModel";

    private Activity mContext;
    private View mView;

    private IfragCallBack mIfragCallBack;
    private AlbumAdapter mAlbumAdapter;
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private IlinDbHelper mIlinDbHelper;

    /**
     * Set to true in each listener's onStart and back to false in onFailure, onCancelled and the
     * tasks' onPostExecute; requestPhotoMsgs and deletePhotoMsgs do nothing while it is true.
     */
    private boolean isLoading = false;  // 判断当前是否正在发送请求给服务器


    /**
     * Holds adapter positions, not photo ids, so entries stay meaningful only while the adapter's
     * list is unchanged. The same set object is handed to the adapter with setmSelectedHashSet
     * after every change so the grid can redraw the selection.
     */
    private HashSet<Integer> mSelectedHashSet = new HashSet<>();    // 当前选中的位置
    /**
     * Next server page to request. It is reset to 1 on resume and on pull-down, and advanced only
     * after a non-empty page has been shown; after pages 1 and 2 load it is 3.
     */
    private int mPage = 1;

    /**
     * Created on the first delete request and reused for later ones.
     */
    private Dialog mDeleteDialog = null;

    /**
     * Used both as the page length sent to the server and as the cap on rows shown from the
     * database.
     */
    private static final int DEFAULT_PHOTO_COUNT = 18;

    public AlbumFragmentModel(Activity context, IfragCallBack ifragcallback, View view)
    {
        this.mContext = context;
        this.mIfragCallBack = ifragcallback;    // 初始化Activity接口
        this.mView = view;    // 初始化view
        mIlinDbHelper = IlinDbHelper.getInstance(mContext.getApplication());    // 初始化数据库工具类对象
    }

    /**
     * 初始化
     */
    public void init()
    {
        // The order matters: listeners need the views, and loading data needs the adapter created
        // in findViewById.
        findViewById();
        setListener();
        initDataFromDB();
    }

    /**
     * 初始化view组件
     */
    private void findViewById()
    {
        mPullToRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.refresh_gridview);
        mGridView = mPullToRefreshGridView.getRefreshableView();
        // With 3 columns, a full page of 18 photos fills 6 rows.
        mGridView.setNumColumns(3);
        mAlbumAdapter = new AlbumAdapter(mContext);
        mAlbumAdapter.setGridView(mGridView);
        mPullToRefreshGridView.setAdapter(mAlbumAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener()
    {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads mPage.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);  // 设置可下拉、上拉刷新
        mPullToRefreshGridView.setOnRefreshListener(pullFreshListener); // 设置下拉监听
        mGridView.setOnItemLongClickListener(mOnLongClickListener); // 设置长按监听
        mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);   // 设置短按监听
        mPullToRefreshGridView.setOnScrollListener(onScrollListener);
    }

    /**
     * 从DB初始化数据
     */
    private void initDataFromDB()
    {
        // The false flag makes addData replace the grid's contents instead of appending, the same
        // flag that response() uses for page 1.
        mAlbumAdapter.addData(getPhotoMsgsFromDB(), false);
    }

    /**
     * 当前页面回到前台时调用   向服务器发送请求
     */
    public void onResume()
    {
        // A pending request is left alone; otherwise the list restarts at page 1, which replaces
        // both the grid and the stored rows.
        if (isLoading)
        {
            return;
        }
        mPage = 1;  // 重置page = 1
        requestPhotoMsgs(); // 请求照片数据
    }

    /**
     * 向服务器发请求：获得照片信息
     */
    public void requestPhotoMsgs()
    {
        if (isLoading)
        {
            LogUtils.v(TAG, "requestPhotoMsgs() isLoading = " + isLoading);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try
        {
            // Paging values are sent as strings.
            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            params.put("pageLength", String.valueOf(DEFAULT_PHOTO_COUNT)); // 一次请求获取[DEFAULT_PHOTO_COUNT]张照片
            params.put("jumpPage", String.valueOf(mPage));    // 请求第page页

            //下面是发送请求
            NetWorkUtils.postToService(mContext, "https://api.example/t-pic-list", params, mRequestPhotoMsgListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 从DB获得照片信息
     *
     * @return 返回照片信息
     */
    private List<PhotoMsg> getPhotoMsgsFromDB()
    {
        List<PhotoMsg> list = mIlinDbHelper.findAll(PhotoMsg.class);    // 获得所有照片信息
        // findAll returning null or nothing yields an empty list, so the adapter is simply
        // emptied.
        if (null == list || list.size() == 0)
        {
            return new ArrayList<>();
        }
        else
        {
            // Rows that are logically deleted or whose image is missing from the disk cache are
            // dropped before the cap. For example, 25 rows with 20 cached images give the first 18
            // of those 20.
            List<PhotoMsg> returnList = checkPhotoExist(list);
            if (returnList.size() > DEFAULT_PHOTO_COUNT)
            {
                returnList = returnList.subList(0, DEFAULT_PHOTO_COUNT);
            }
            return returnList;
        }
    }

    /**
     * 从PhotoMsg列表中筛选出在discCache中存在的PhotoMsg列表
     *
     * @param list 传入数据库PhotoMsg列表
     * @return 在discCache中存在的PhotoMsg列表
     */
    private List<PhotoMsg> checkPhotoExist(List<PhotoMsg> list)
    {
        List<PhotoMsg> returnList = new ArrayList<>();
        for (PhotoMsg photoMsg : list)
        {
            if (photoMsg.isDeleted) continue;   // 忽略逻辑删除的数据
            String uri = photoMsg.imageUrl;
            // The cache maps the image URL to a local file; only a file that exists counts as
            // available offline.
            File file = ImageLoader.getInstance().getDiscCache().get(uri);
            if (file.exists())  // 如果URI在磁盘中存在的话，添加到返回值中
            {
                returnList.add(photoMsg);
            }
        }
        return returnList;
    }

    /**
     * 设置gridview模式 NORMAL模式：单击查看大图 长按进入编辑模式 SELECT模式：点击选中/取消，单击下方删除/全选按钮
     *
     * @param mode
     */
    public void setMode(ListSelectMode mode)
    {
        // NORMAL clears the selection. SELECT keeps it, so callers fill it afterwards, and it
        // disables pulling so no refresh reorders the positions being selected. The adapter learns
        // the mode last in both cases.
        switch (mode)
        {
            case NORMAL:
                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                mSelectedHashSet.clear();
                mAlbumAdapter.setmSelectedHashSet(mSelectedHashSet);
                break;
            case SELECT:
                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
        }
        mAlbumAdapter.setMode(mode);
    }

    /**
     * 当SelectedFragment中[全选]按钮被点击时 AlbumFragment全选所有照片
     */
    public void setSelectAll()
    {
        setMode(ListSelectMode.SELECT); // 进入listview编辑模式
        // For example, 7 items give the selection {0, 1, 2, 3, 4, 5, 6}.
        int itemCount = mAlbumAdapter.getCount();   // 获取listview列表大小
        mSelectedHashSet.clear();   // 清空之前选中的hashset
        for (int index = 0; index < itemCount; index++)
        {
            mSelectedHashSet.add(index);
        }
        mAlbumAdapter.setmSelectedHashSet(mSelectedHashSet);
    }

    /**
     * 删除所有选中的照片
     */
    public void deletePhotoMsgs()
    {
        if (isLoading)  // 如果已经发出请求，就不在发请求了
        {
            LogUtils.v(TAG, "deletePhotoMsgs() isLoading = " + isLoading);
            return;     // 在等待返回的请求，使得不能再次发送请求
        }
        // 把所有选中的数据整合一下，发送给服务器，服务器回应我们ok之后，我们本地逻辑删除所有选中变量
        Iterator<Integer> iterator = mSelectedHashSet.iterator();
        // With nothing selected there is nothing to delete, so no request is sent.
        if (mSelectedHashSet.size() == 0)    // 没有选中任何项目时不发请求
        {
            return;
        }

        // Each id is followed by a comma, so ids 12 and 40 give "12,40,"; the order follows
        // HashSet iteration, not grid order.
        StringBuilder picIdStr = new StringBuilder();  // 用来拼接所有需要删除的ids字符串
        while (iterator.hasNext())
        {
            int next = iterator.next();
            PhotoMsg photoMsg = mAlbumAdapter.getItem(next);
            picIdStr.append(photoMsg.id + ","); //拼接字符串
        }
        String picIds = picIdStr.toString();

        Map<String, Object> params = new HashMap<>();
        try
        {
            params.put("picId", picIds);
            //下面是发送请求
            NetWorkUtils.postToService(mContext, "https://api.example/t-pic-del", params, mRequestDeletePhotoMsgListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 请求删除照片网络请求监听回调
     */
    private NetWorkUtils.RequestCallBackListener mRequestDeletePhotoMsgListener = new NetWorkUtils.RequestCallBackListener()
    {
        @Override
        public void onSuccess(String result)
        {
            LogUtils.v(TAG, "mRequestDeletePhotoMsgListener.onSuccess() result = " + result);
            //开启线程取json数据的数据
            new DeletePhotoMsgsResponseTask().execute(result);
        }

        @Override
        public void onFailure(Exception error, String content)
        {
            LogUtils.v(TAG, "mRequestDeletePhotoMsgListener.onFailure() error = " + error.toString() + " errorMsg = " + content);
            isLoading = false;  // 请求完成，解开锁
            if (mDeleteDialog != null)
            {
                mDeleteDialog.dismiss();
            }
        }

        @Override
        public void onStart(long total)
        {
            isLoading = true;   // 点击发送请求后，免得用户重复点击发送多个请求

            // The progress dialog is built once and reused, and onFailure, onCancelled or
            // response() dismisses it.
            if (mDeleteDialog == null)
            {
                mDeleteDialog = MyDialog.getInstance().setMessageProgressDialog(mContext, "正在删除...");
            }
            mDeleteDialog.show();
        }

        @Override
        public void onLoading(int count, int current, long total)
        {

        }

        @Override
        public void onCancelled(Exception e)
        {
            isLoading = false;  // 请求完成，解开锁
            if (mDeleteDialog != null)
            {
                mDeleteDialog.dismiss();
            }
        }
    };

    /**
     * Parses the delete reply in the background and, on code 200, removes the selected photos from
     * the database and disk cache there too. onPostExecute then clears isLoading and rebuilds the
     * grid on the UI thread.
     */
    private class DeletePhotoMsgsResponseTask extends AsyncTask<String, Float, ResponseParse>
    {
        @Override
        protected ResponseParse doInBackground(String... params)
        {
            String str = params[0].trim();
            ResponseParse rp = null;
            try
            {
                // Object.class is passed because only the response code is read from this reply.
                rp = ResponseParse.fromJson(str, Object.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // When parsing fails the result is null, and onPostExecute then skips response().
            if (rp == null)
            {
                return null;
            }
            if (200 == rp.getCode())
            {
                saveData();
            }
            return rp;
        }

        /**
         * Runs on the background thread. For each selected position it flags the adapter item,
         * deletes its row by id and deletes its cached image file.
         */
        public void saveData()
        {
            //从数据库和磁盘缓存中删除选中的数据
            Iterator<Integer> iterator = mSelectedHashSet.iterator();
            while (iterator.hasNext())
            {
                int next = iterator.next();
                PhotoMsg photoMsg = mAlbumAdapter.getItem(next);
                // response() reads this flag on the UI thread to rebuild the visible list; without
                // it the deleted photos would stay in the grid.
                photoMsg.isDeleted = true;  // 逻辑删除
                mIlinDbHelper.deleteById(PhotoMsg.class, photoMsg.getId()); // 数据库删除

                String uri = photoMsg.imageUrl;
                File file = ImageLoader.getInstance().getDiskCache().get(uri); // 文件删除
                if (file.exists())
                {
                    file.delete();
                }
            }
        }

        public void response(ResponseParse rp)
        {
            // Only a 200 code changes the list, selection and mode; the dialog below is dismissed
            // either way.
            if (200 == rp.getCode())
            {
                // 这里比较好用，增删改查只需要改动数据
                List<PhotoMsg> list = new ArrayList<>();   // 真正显示的列表
                List<PhotoMsg> showList = mAlbumAdapter.getData();
                for (PhotoMsg photoMsg : showList)
                {
                    if (!photoMsg.isDeleted) list.add(photoMsg);
                }
                // The false flag replaces the adapter data with the survivors, so every later
                // position refers to the compacted list.
                mAlbumAdapter.addData(list, false);

                mSelectedHashSet.clear();
                mAlbumAdapter.setmSelectedHashSet(mSelectedHashSet);    //更新ui

                if (mIfragCallBack != null)
                {
                    // Reports that zero items are now selected.
                    mIfragCallBack.process(0);    // 回调将数量设置为0
                }
                setMode(ListSelectMode.NORMAL); // 回归normal模式
            }
            if (mDeleteDialog != null)
            {
                mDeleteDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(ResponseParse rp)
        {
            // Cleared before response() so the UI can issue a new request as soon as the result is
            // shown.
            isLoading = false;  // 请求完成，解开锁
            if (rp != null)
            {
                response(rp);   // 调用展示结果的方法 更新ui
            }
        }
    }


    /**
     * 下拉刷新、上拉加载图片
     */
    PullToRefreshBase.OnRefreshListener2<GridView> pullFreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
        {
            // Resetting to page 1 makes the response replace the grid and the stored rows.
            mPage = 1;
            requestPhotoMsgs();    // 再次请求照片数据
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
        {
            // Uses the current mPage, which already points past the last page loaded.
            requestPhotoMsgs();    // 再次请求照片数据
        }
    };

    /**
     * 请求照片网络请求监听回调
     */
    private NetWorkUtils.RequestCallBackListener mRequestPhotoMsgListener = new NetWorkUtils.RequestCallBackListener()
    {

        @Override
        public void onSuccess(String result)
        {
            LogUtils.v(TAG, "mRequestPhotoMsgListener.onSuccess() result = " + result);
            //开启线程取json数据的数据
            new RequestPhotoMsgsResponseTask().execute(result);
        }

        @Override
        public void onFailure(Exception error, String content)
        {
            // Stopping the refresh here keeps the pull indicator from spinning after a failed
            // request.
            isLoading = false;  // 请求完成，解开锁
            mPullToRefreshGridView.onRefreshComplete(); //停止刷新
        }

        @Override
        public void onStart(long total)
        {
            isLoading = true;   // 点击发送请求后，免得用户重复点击发送多个请求
        }

        @Override
        public void onLoading(int count, int current, long total)
        {

        }

        /**
         * 取消HTTP请求时调用此方法
         */
        @Override
        public void onCancelled(Exception e)
        {
            isLoading = false;  // 请求完成，解开锁
            mPullToRefreshGridView.onRefreshComplete(); //停止刷新
        }
    };

    /**
     * 处理请求返回的结果
     */
    private class RequestPhotoMsgsResponseTask extends AsyncTask<String, Float, ResponseParse<PhotoMsg>>
    {
        @Override
        protected ResponseParse<PhotoMsg> doInBackground(String... params)
        {
            String str = params[0];
            ResponseParse<PhotoMsg> rp = null;
            try
            {
                // If parsing throws or returns null, the exception is logged and rp is returned as
                // it stands, so onPostExecute may receive null.
                rp = ResponseParse.fromJson(str.trim(), PhotoMsg.class);
                if (200 == rp.getCode())
                {
                    saveData((ArrayList<PhotoMsg>) rp.getDataList());
                }
            }
            catch (Exception e)
            {
                Log.e("error", "", e);
            }
            return rp;
        }

        /**
         * Runs on the background thread and stores only page 1. A null or empty list leaves the
         * table untouched, so an empty first page never wipes the stored rows.
         */
        public void saveData(ArrayList<PhotoMsg> list)
        {
            if (list == null || list.size() == 0)
            {
                return;
            }

            /*
             * 如果是第一页时删除之前的数据并保存新数据
             */
            if (mPage == 1)
            {
                // The whole PhotoMsg table is cleared before saving, so it holds only the newest
                // first page, which initDataFromDB shows at the next start.
                mIlinDbHelper.delete(PhotoMsg.class);
                mIlinDbHelper.save(list);
            }
        }


        public void response(ResponseParse<PhotoMsg> rp)
        {
            // A code other than 200 is treated as an empty page.
            ArrayList<PhotoMsg> list = 200 == rp.getCode() ? (ArrayList<PhotoMsg>) rp.getDataList() : null;
            LogUtils.v(TAG, "RequestPhotoMsgsResponseTask.response" + "page = " + mPage + " list size = " + (list == null ? 0 : list.size()));
            // In SELECT mode the page is discarded and mPage is not advanced, so selected
            // positions keep pointing at the same photos.
            if (list != null && list.size() > 0 && mAlbumAdapter.getMode() != ListSelectMode.SELECT)
            {
                // For example, with mPage 1 the grid is replaced and mPage becomes 2; with mPage 2
                // the page is appended and mPage becomes 3.
                mAlbumAdapter.addData(list, mPage > 1);   // 第一页替换，之后追加
                mPage++;
            }
            mPullToRefreshGridView.onRefreshComplete(); //停止刷新
        }

        @Override
        protected void onPostExecute(ResponseParse<PhotoMsg> rp)
        {
            isLoading = false;  // 防止重复请求
            if (rp != null)
            {
                response(rp);   // 调用展示结果的方法 更新ui
            }
            else
            {
                // Even without a parsed result the refresh indicator must stop.
                mPullToRefreshGridView.onRefreshComplete(); //停止刷新
            }
        }
    }

    /**
     * 列表项目长按监听器
     */
    AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        // Acts only in NORMAL mode: it enters SELECT with just the pressed item selected. The host
        // Activity must implement IfragCallBack, because it is cast here instead of using
        // mIfragCallBack.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id)
        {
            // 仅在NORMAL模式 处理长按
            if (mAlbumAdapter.getMode() == ListSelectMode.NORMAL)
            {
                setMode(ListSelectMode.SELECT);
                //重置
                mSelectedHashSet.clear();
                mSelectedHashSet.add(position);
                ((IfragCallBack) mContext).process(1);  // 回调将数目设为1
                mAlbumAdapter.setmSelectedHashSet(mSelectedHashSet);
            }
            return true;    // 返回true 后面的单击事件也不会调用
        }
    };

    /**
     * 列表项目单击监听器
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
        {
            // In NORMAL mode a tap opens the preview; in SELECT mode it toggles the tapped
            // position in the selection.
            if (mAlbumAdapter.getMode() == ListSelectMode.NORMAL)    //normal模式，点击进入大图
            {
                showImageInPreview(position);   // 这个是用于查看大图
            }
            //select模式，点击选中或取消选中该项
            else
            {
                if (mSelectedHashSet.contains(position))
                {
                    mSelectedHashSet.remove(position);
                }
                else
                {
                    mSelectedHashSet.add(position);
                }
                mAlbumAdapter.setmSelectedHashSet(mSelectedHashSet);
            }
        }
    };

    /**
     * 查看大图。将所有图片放到新的activity上面 便于左右滑动
     */
    private void showImageInPreview(int position)
    {
        // Passes the tapped position and the whole adapter list so the preview can swipe through
        // every photo; the cast requires the adapter's list to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putInt("imgPos", position);
        bundle.putSerializable("list", (Serializable) mAlbumAdapter.getData());
        ScreenSwitch.startActivity(mContext, ImagePreviewActivity.class, bundle);
    }

    /**
     * 滑动监听器
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
    {
        // Registered in setListener, but both scroll callbacks do nothing.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }
    };
}
