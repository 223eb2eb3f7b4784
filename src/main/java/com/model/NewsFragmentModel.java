/*
 * Drives a list of stored messages shown in a fragment. setListenr must run first, because it
 * creates the NewsAdapter that the other methods use; initDataFromDB then fills the list from the
 * database. Clicking a row either opens the message according to its cmd or, in a selection mode,
 * toggles it in the adapter's selection set. deletNews removes every selected message from the
 * database and the list, then returns the fragment to normal mode.
 */
package com.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.adapter.NewsAdapter;
import com.db.IlinDbHelper;
import com.db.bean.MsgBean;
import com.db.bean.PhotoMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.service.WeldeDexService;
import com.utils.ScreenSwitch;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.ISelectMode;
import com.dratalia.car.ImagePreviewActivity;
import com.dratalia.car.ShakeVideoActivitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class NewsFragmentModel extends BaseModel<MsgBean>  implements ISelectMode<MsgBean> {

    private static final String TAG = "NewsFragmentModel";
    private Activity mActivity;
    private Fragment mFragment;
    private IlinDbHelper mIlinDbHelper;
    private List<MsgBean> mArrayList;
    private NewsAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;

    public NewsFragmentModel(Activity activity, Fragment fragment, PullToRefreshListView listView) {
        mActivity = activity;
        mFragment = fragment;
        mPullToRefreshListView = listView;
        mIlinDbHelper = IlinDbHelper.getInstance(mActivity.getApplication());
        mArrayList = new ArrayList<MsgBean>();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListenr() {

        mAdapter = new NewsAdapter(mActivity);
        // Pull gestures are switched off, so the view acts as a plain list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);

    }


    @Override
    public void initDataFromDB() {
        // Replaces mArrayList with a fresh read; reversing it puts the last record returned by
        // findAll at the top.
        mArrayList = mIlinDbHelper.findAll(MsgBean.class);
        Collections.reverse(mArrayList);
        mAdapter.addData(mArrayList, false);
    }


    @Override
    public void requestData(String... params) {

    }

    @Override
    public void saveData(MsgBean model) {

    }

    @Override
    public void response(MsgBean response) {

    }

    @Override
    public void setMode(ListSelectMode mode) {
        mAdapter.setMode(mode);
    }

    @Override
    public ListSelectMode getMode() {
        return mAdapter.getMode();
    }

    @Override
    public HashSet<MsgBean> getSelectHashSet() {

        return null;
    }

    @Override
    public void setSelectHashSet(HashSet<MsgBean> set) {

    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list view counts header rows in position, so they are subtracted to get the
            // adapter index. With one header, a click at position 1 maps to item 0.
            position = position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
            MsgBean model = mAdapter.getItem(position);
            if (mAdapter.getMode() == ListSelectMode.NORMAL) {
                showMsg(model);


            } else {
                // A second click on a selected row deselects it; the adapter refresh redraws the
                // selection state.
                if (mAdapter.getSelectHashSet().contains(model)) {
                    mAdapter.getSelectHashSet().remove(model);
                } else {
                    mAdapter.getSelectHashSet().add(model);
                }
                mAdapter.notifyDataSetChanged();

            }

        }
    };

    public void deletNews() {
        for (MsgBean model : mAdapter.getSelectHashSet()) {
            // Each selected row is deleted from the database by msgId and removed from the
            // adapter's backing list; the adapter is refreshed once after the loop.
            mIlinDbHelper.deleteById(MsgBean.class, model.msgId);
            mAdapter.getData().remove(model);
        }
        mAdapter.notifyDataSetChanged();

        // The mode is reset only when the fragment implements ISelectMode; otherwise the adapter
        // stays in its current mode.
        if (mFragment instanceof ISelectMode) {
            ((ISelectMode<MsgBean>) mFragment).setMode(ListSelectMode.NORMAL);

        }
    }

    /**
     * Dispatch by cmd: "005" opens a one-image preview at position 0; "021" and "009" open the
     * video screen with the file URL; "020" asks WeldeDexService for the file by name with CMD "99".
     * Any other cmd does nothing.
     */
    private void showMsg(MsgBean model) {
        if(model == null){
            return;
        }

        if("005".equals(model.cmd)) {

            String url = model.fileUrl;
            List<PhotoMsg> imagesList = new ArrayList<PhotoMsg>();
            PhotoMsg photoMsg = new PhotoMsg();
            photoMsg.setImageUrl(url);
            imagesList.add(photoMsg);

            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) imagesList);
            bundle.putInt("imgPos", 0);

            ScreenSwitch.startActivity(mActivity, ImagePreviewActivity.class, bundle);
        }else if("021".equals(model.cmd)||"009".equals(model.cmd)){

            //震动短片
            String url = model.fileUrl;
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            ScreenSwitch.startActivity(mActivity, ShakeVideoActivitys.class, bundle);
        }else if("020".equals(model.cmd)){//车祸短片

            Intent intent = new Intent(mActivity,WeldeDexService.class);
            intent.putExtra("CMD","99");
            intent.putExtra("videoName",model.fileName);
            mActivity.startService(intent);
        }
    }
}
