/*
 * Shows the photo album grid and hands all loading, selection and deletion work to
 * AlbumFragmentModel, which is built over the inflated view. onAttach captures the host callback
 * before onCreateView runs, so the model receives it when constructed. onResume forwards to the
 * model created there. The fragment is itself an IfragCallBack: the host passes a clicked toolbar
 * view id to process, which switches the model between normal and select mode, selects all, or
 * deletes the chosen photos.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.model.AlbumFragmentModel;
import com.utils.LogUtils;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.R;

/**
 * @注释 相册界面
 */
public class AlbumFragment extends BaseFragment implements IfragCallBack {

    private Activity mActivity;
    private static final String TAG = "AlbumFragment";
    private PullToRefreshGridView refresh_gridview;
    private IfragCallBack mIfragCallBack;
    private AlbumFragmentModel mAlbumFragmentModel;

    public void onCrate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 为fragment加载布局时调用
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        mAlbumFragmentModel = new AlbumFragmentModel(mActivity, mIfragCallBack, view);
        mAlbumFragmentModel.init();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        mAlbumFragmentModel.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only logged, leaving a null callback that the model is then given.
            mIfragCallBack = (IfragCallBack) activity;
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    @Override
    public void process(int type) {
        // Ids without a case are ignored.
        switch (type) {
            case R.id.tv_select:  //选择
                mAlbumFragmentModel.setMode(ListSelectMode.SELECT);
                break;
            case R.id.tv_selectall:  //全选
                mAlbumFragmentModel.setSelectAll();
                break;
            case R.id.tv_exit: //退出
                mAlbumFragmentModel.setMode(ListSelectMode.NORMAL);
                break;
            case R.id.btn_delect: //删除照片
                mAlbumFragmentModel.deletePhotoMsgs();
                break;
            default:
                break;
        }
    }
}
