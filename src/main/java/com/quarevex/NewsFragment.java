/*
 * Shows stored messages in a pull-to-refresh list, with an edit mode for deleting them.
 * onCreateView inflates the layout, binds the header widgets and routes all of their clicks to
 * onClick, then builds a NewsFragmentModel on the list. It shows the edit button only when the
 * local database holds at least one MsgBean. setMode switches the header between its normal and
 * select layouts and passes the mode on to the model, which also performs the deletion.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseFragment;
import com.db.IlinDbHelper;
import com.db.bean.MsgBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.NewsFragmentModel;
import com.utils.enums.ListSelectMode;
import com.utils.interfaces.ISelectMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.CommActivity;
import com.dratalia.car.R;

import java.util.HashSet;
import java.util.List;

public class NewsFragment extends BaseFragment implements IfragCallBack,ISelectMode {
	private static final String TAG = "NewsFragment";
	private Activity mActivity;
	private View mView;
	private ImageView image_back;
	private TextView  tv_edit;
	private TextView tv_cancel;
	private Button btn_news_delete;

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Created in onCreateView; setMode and deleteNews both call it, so neither works before the
	 * view has been created.
	 */
	private NewsFragmentModel mNewsFragmentModel;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater  inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news, container, false);
		mActivity = getActivity();
		// Must run before setListener, which calls methods on the widget fields this assigns.
		findViewById();
		setListener();

		// init is called right after construction, before the stored-message check below.
		mNewsFragmentModel = new NewsFragmentModel(mActivity, this, pullToRefreshListView);
		mNewsFragmentModel.init();

		// Loads every stored MsgBean only to test whether any exist; with an empty table the edit
		// button is hidden, so select mode cannot be entered from the header.
		List<MsgBean> storedMessages = IlinDbHelper.getInstance(mActivity.getApplication()).findAll(MsgBean.class);
		if(storedMessages.size()>0){
			tv_edit.setVisibility(View.VISIBLE);
		}else {
			tv_edit.setVisibility(View.GONE);
		}
		return mView;
	}

	private void findViewById() {
		pullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
		image_back = (ImageView) mView.findViewById(R.id.image_back);//返回
		tv_edit = (TextView) mView.findViewById(R.id.tv_edit);//编辑
		tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);//取消
		btn_news_delete = (Button) mView.findViewById(R.id.btn_news_delete);//删除
	}

	private void setListener() {
		// Each widget uses this fragment as its listener; onClick tells them apart by view id.
		image_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		btn_news_delete.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void process(int what) {

	}

	@Override
	public void accepteMessage(String message) {
		super.accepteMessage(message);
	}

	private void deleteNews() {
		mNewsFragmentModel.deletNews();
	}


	@Override
	public void onClick(View v) {
		// BaseFragment's click handling runs first for every click, before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_back: // 返回
			// The back press is forwarded only when the host activity implements IfragCallBack;
			// otherwise the tap has no effect here.
			if (mActivity instanceof IfragCallBack) {
				((IfragCallBack) mActivity).process(CommActivity.BACK_PRESS);
			}
			break;

		case R.id.tv_edit: // 编辑
			this.setMode(ListSelectMode.SELECT);
			break;

		case R.id.tv_cancel: // 取消
			this.setMode(ListSelectMode.NORMAL);
			break;

		case R.id.btn_news_delete: // 删除
			deleteNews();
			break;

		default:
			break;
		}
	}
	@Override
	public ListSelectMode getMode() {
		return null;
	}

	@Override
	public void setMode(ListSelectMode mode) {
		// SELECT shows cancel and delete and hides edit, and NORMAL reverses this. Any other
		// value, null included, leaves the widgets unchanged but is still passed to the model.
		if(mode==ListSelectMode.SELECT){
			tv_cancel.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
			btn_news_delete.setVisibility(View.VISIBLE);
		}else if(mode==ListSelectMode.NORMAL){
			tv_cancel.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
			btn_news_delete.setVisibility(View.GONE);
		}
		mNewsFragmentModel.setMode(mode);
	}

	@Override
	public HashSet getSelectHashSet() {
		return null;
	}

	@Override
	public void setSelectHashSet(HashSet selectHashSet) {
	}
}
