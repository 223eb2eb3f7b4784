/*
 * Shows a pull-to-refresh video grid whose loading, selection and deletion live in
 * VideoFragmentModel. The view is inflated, the grid is handed to a new model, and init() starts
 * it. The host forwards button view ids through process to switch selection mode or delete.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.model.VideoFragmentModel;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.R;

public class VideoFragment extends BaseFragment implements IfragCallBack{
	private static final String TAG = "VideoFragment";
	private VideoFragmentModel mVideoFragmentModel;
	private PullToRefreshGridView mPullToRefreshGridView;
	private IfragCallBack mIfragCallBack;
	private Activity mActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement IfragCallBack, the exception is caught and the field
			// stays null.
			mIfragCallBack = (IfragCallBack) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.fragment_video_2, container, false);
		findViewById(view);
		// The model is created here, before onResume forwards to it.
		mVideoFragmentModel = new VideoFragmentModel(mActivity, mPullToRefreshGridView);
		mVideoFragmentModel.init();
		return view;
	}
	
	private void findViewById(View view) {
		mPullToRefreshGridView = (PullToRefreshGridView)view.findViewById(R.id.list_grid);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mVideoFragmentModel.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void process(int viewId) {
		// The argument carries a view id, not an index.
		switch (viewId) {
		// Select and exit switch the model's list mode; select-all and delete act on the current
		// selection.
		case R.id.tv_select:
			mVideoFragmentModel.setMode(ListSelectMode.SELECT);
			break;
		case R.id.tv_selectall:
			mVideoFragmentModel.setSelectAll();
			break;
		case R.id.tv_exit:
			mVideoFragmentModel.setMode(ListSelectMode.NORMAL);
			break;
		case R.id.btn_delect:
			mVideoFragmentModel.deleteVideoMsgs();
			break;
		}
		
	}
}
