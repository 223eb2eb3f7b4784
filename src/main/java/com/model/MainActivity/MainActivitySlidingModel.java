/*
 * Builds and runs the left sliding drawer of a host Activity: a header with the user's avatar and
 * nickname sits above a list of menu labels, and each label opens another screen. initSlidingMenu
 * must run first, because it creates the menu, list view, adapter and header views that the
 * refresh, show and click code use. The label list is picked from the first stored SIM-card
 * record. The adapter and the click handler share that list, and a tap is routed by looking up the
 * tapped row's text. Taps lead to login while BaseApplication.user is null. A separate block holds
 * OCR request codes and a flag for whether an OCR access token was obtained.
 */
package com.model.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SlidingMenuAdapter;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.base.BaseApplication;
import com.bean.SIMCardInfoBean;
import com.db.IlinDbHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.dratalia.car.BindingActivity;
import com.dratalia.car.CarBindActivity;
import com.dratalia.car.CarListActivity;
import com.dratalia.car.CommActivity;
import com.dratalia.car.DriverBindActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.ModificationHeaderActivity;
import com.dratalia.car.R;
import com.dratalia.car.RealNameActivity;
import com.dratalia.car.RealNameNewActivity;
import com.dratalia.car.SettingActivity;
import com.dratalia.car.WebViewRechange;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivitySlidingModel {


	private static final String TAG = "MainActivitySlidingModel";
	private Activity mActivity;
	private SlidingMenu mSlidingmenu;
	private ImageView mImageHeader;
	private TextView mNickTV;
	private XListView mXListView;
	private SlidingMenuAdapter mSlidingAdapter;

	/**
	 * Holds the labels currently shown. The item click handler reads it to log the tapped label,
	 * so it must stay in step with what the adapter was given.
	 */
	private List<String> mAdapterDataList = new ArrayList<>();
	private List<String> mMenuItems = new ArrayList<>(
			Arrays.asList("绑定车载后视镜", "实名认证", "车辆管理", "驾驶证管理", "地址管理",
					"消息", "更多"));

	/**
	 * Same labels as mMenuItems with the recharge entry added at index 4. The click switch numbers
	 * its cases by this list.
	 */
	private List<String> mMenuItemsWithRecharge = new ArrayList<>(
			Arrays.asList("绑定车载后视镜", "实名认证", "车辆管理", "驾驶证管理", "流量充值",
					"地址管理", "消息", "更多"));

	private AlertDialog.Builder alertDialog;
	private IlinDbHelper mIlinDbHelper;

	/**
	 * Only stores the Activity and gets the shared database helper. No views exist until
	 * initSlidingMenu is called.
	 */
	public MainActivitySlidingModel(Activity activity) {
		mActivity = activity;
		mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
	}


	/**
	 * Must be called before refreshListViewData, refreshSlidingMenuHeader and showSlidingMenu,
	 * since they dereference the adapter and header views created here.
	 */
	public void initSlidingMenu() {
		mSlidingmenu = new SlidingMenu(mActivity);
		LogUtils.v(TAG, "SlidingMenu 宽度=" + Tools.getScreenWidth(mActivity) * 3 / 5);
		// The drawer is two thirds of the screen width, e.g. 1080 px wide gives a 720 px menu.
		mSlidingmenu.setBehindWidth(Tools.getScreenWidth(mActivity) * 2 / 3);
		//设置左右滑动的属性  
		mSlidingmenu.setMode(SlidingMenu.LEFT);
		mSlidingmenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//把滑动菜单添加进所有的 Activity中，可选值SLIDING_CONTENT ， SLIDING_WINDOW  
		mSlidingmenu.attachToActivity(mActivity, SlidingMenu.SLIDING_WINDOW);
		//为侧滑菜单设置布局  
		View menuView = LayoutInflater.from(mActivity).inflate(R.layout.sliding_menu_left, null);
		mSlidingmenu.setMenu(menuView);
		mXListView = (XListView) menuView.findViewById(R.id.xListView);

		View headerView = LayoutInflater.from(mActivity).inflate(R.layout.sliding_menu_header, null);
		LinearLayout linear_header = (LinearLayout) headerView.findViewById(R.id.linear_header);
		linear_header.setOnClickListener(mOnClickListener);
		mImageHeader = (ImageView) headerView.findViewById(R.id.head);
		mNickTV = (TextView) headerView.findViewById(R.id.tv_nick);
		ImageView img_modify = (ImageView) headerView.findViewById(R.id.img_modify);
		img_modify.setOnClickListener(mOnClickListener);
		// The header is inflated with a null parent, so it has no layout params. It gets
		// list-compatible ones here before it is added as a list header.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mXListView.addHeaderView(headerView);
		mXListView.setAutoLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mSlidingAdapter = new SlidingMenuAdapter(mActivity);
		mXListView.setAdapter(mSlidingAdapter);
		// The adapter and header views were assigned just above, which both refresh calls need.
		refreshListViewData();
		refreshSlidingMenuHeader();
		mXListView.setOnItemClickListener(mOnItemClickListener);
		// 打开菜单的操作  
		mSlidingmenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
				// Re-reads the user each time the drawer opens, so a login or avatar change made
				// elsewhere shows up without rebuilding the menu.
				refreshSlidingMenuHeader();
			}
		});
		// 关闭菜单的操作  
		mSlidingmenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			public void onClose() {

			}
		});
	}


	/**
	 * Positions include the header views. With one header, position 1 maps to index 0 of
	 * mAdapterDataList. Taps on the header or footer rows are ignored.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 只处理列表项，忽略头部和底部视图
			if (mXListView.getHeaderViewsCount() <= position
					&& position < mXListView.getCount() - mXListView.getFooterViewsCount()) {
				LogUtils.v(TAG, "SlidinMenu onClick Item = " + mAdapterDataList.get(position - mXListView.getHeaderViewsCount()));
				// Any menu item needs a logged-in user, so a null user gets a toast and the login
				// screen instead.
				if (BaseApplication.user == null) {
					ToastUtils.showShort(mActivity, "请先登录");
					ScreenSwitch.startActivity(mActivity, LoginActivity.class, null);
				} else {
					TextView textView = (TextView) view.findViewById(R.id.tv_video);
					// The label is read from the row's own text view. A label not found in the
					// longer list gives -1, which matches no case, so nothing happens.
					String text = textView.getText().toString();
					// Items are matched by their label against the longer list, so the same case
					// numbers work whichever list is shown.
					switch (mMenuItemsWithRecharge.indexOf(text)) {
						case 0:
							Bundle bindingBundle = new Bundle();
							// The bundle's isBinding flag is the opposite of the user's
							// isBinding() result. The stored account is passed as phone only when
							// the user is not yet bound.
							if (BaseApplication.user.isBinding()) {
								bindingBundle.putBoolean("isBinding", false);
							} else {
								bindingBundle.putBoolean("isBinding", true);
								bindingBundle.putString("phone", UtilSharedPreference.getStringValue(mActivity, "account"));
							}
							ScreenSwitch.startActivity(mActivity, BindingActivity.class, bindingBundle);
							break;
						case 1:
							// 实名认证
							String realname = UtilSharedPreference.getStringValue(mActivity, "KEY_REALNAME");
							// A missing, empty or "0" stored value opens RealNameNewActivity. Any
							// other value opens RealNameActivity.
							if (realname == null || TextUtils.isEmpty(realname) || "0".equals(realname)) {
								ScreenSwitch.startActivity(mActivity, RealNameNewActivity.class, null);
							} else {
								ScreenSwitch.startActivity(mActivity, RealNameActivity.class, null);
							}
							break;
						// A non-empty BaseApplication.carInfos opens the car list; an empty one
						// opens the car binding screen.
						case 2:
							//车辆管理
							if (BaseApplication.carInfos.size() > 0) {
								//有车辆跳转到车辆列表
								Intent carListIntent = new Intent(mActivity, CarListActivity.class);
								mActivity.startActivity(carListIntent);
							} else {
								Intent carBindIntent = new Intent(mActivity, CarBindActivity.class);
								mActivity.startActivity(carBindIntent);
							}
							break;
						case 3:
							Intent driverBindIntent = new Intent(mActivity, DriverBindActivity.class);
							mActivity.startActivity(driverBindIntent);
							break;
						// This label exists only in the recharge list, so this case is reached
						// only when the SIM type was "1".
						case 4:
							ScreenSwitch.startActivity(mActivity, WebViewRechange.class, null);
							break;
						case 5:
							Bundle addressBundle = new Bundle();
							addressBundle.putString("fragment", "FrequentAddressFragment");
							ScreenSwitch.startActivity(mActivity, CommActivity.class, addressBundle);
							break;
						case 6:
							//通知
							UtilSharedPreference.saveInt(mActivity, "message_number", 0);
							// The stored message_number counter is reset to 0 first, then
							// CommActivity is told which fragment to host.
							Bundle newsBundle = new Bundle();
							newsBundle.putString("fragment", "NewsFragment");
							ScreenSwitch.startActivity(mActivity, CommActivity.class, newsBundle);
							break;
						case 7:
							//更多
							ScreenSwitch.startActivity(mActivity, SettingActivity.class, null);
							break;
					}
				}
			}
		}
	};

	/**
	 * The header row and the modify icon both lead to the same avatar flow.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.linear_header:
					modifyHeaderView();
					break;
				case R.id.img_modify:
					modifyHeaderView();
					break;
			}
		}
	};


	//显示或隐藏侧滑菜单  
	public void showSlidingMenu() {
		// Toggles the drawer: a showing menu is closed back to the content, otherwise it is
		// opened. Nothing happens before initSlidingMenu has run.
		LogUtils.e("showSlidingMenu");
		if (mSlidingmenu != null) {
			if (mSlidingmenu.isMenuShowing()) {
				mSlidingmenu.showContent(true);
			} else {
				// Refreshes the rows before opening, so adapter data changed since the last open
				// is drawn.
				mSlidingAdapter.notifyDataSetChanged();
				mSlidingmenu.showMenu(true);
			}
		}
	}

	/**
	 * Closes the drawer only if it exists and is showing; otherwise it returns without effect.
	 */
	public void dismissSlidingMenu() {
		if (mSlidingmenu != null && mSlidingmenu.isMenuShowing()) {
			mSlidingmenu.showContent(true);
		} else {
			return;
		}
	}

	/**
	 * Returns false before initSlidingMenu has created the menu.
	 */
	public boolean isShow() {
		if (mSlidingmenu != null) {
			return mSlidingmenu.isMenuShowing();
		} else {
			return false;
		}
	}

	/**
	 * SIM卡类型为1时显示含流量充值的菜单，否则显示不含流量充值的菜单
	 */
	public void refreshListViewData() {
		// A SIM type of "1" selects the eight-item list with recharge; a missing record or any
		// other type selects the seven-item list.
		SIMCardInfoBean simCardInfo = mIlinDbHelper.queryFirst(SIMCardInfoBean.class);
		if (simCardInfo != null && simCardInfo.getSimType().equals("1")) {
			mAdapterDataList.clear();
			mAdapterDataList.addAll(mMenuItemsWithRecharge);
		} else {
			mAdapterDataList.clear();
			mAdapterDataList.addAll(mMenuItems);
		}
		// mSlidingAdapter must already exist, so this runs only after initSlidingMenu.
		mSlidingAdapter.addData(mAdapterDataList);
	}

	/**
	 * Guarded because the host may resume before the menu was built.
	 */
	public void onResume() {
		if (mSlidingAdapter != null) {
			mSlidingAdapter.notifyDataSetChanged();
		}
	}

	public void refreshSlidingMenuHeader() {
		// With no user, the default avatar and a fixed default nickname are shown instead of
		// loading an image URL.
		if (BaseApplication.user != null) {
			Tools.getImageCenterCrop(mActivity, mImageHeader, BaseApplication.user.getImageUrl(), mActivity.getResources().getDrawable(R.mipmap.head_def));
			mNickTV.setText(BaseApplication.user.getNickName());
		} else {
			mImageHeader.setImageResource(R.mipmap.head_def);
			mNickTV.setText("西丽车神");
		}
	}


	/**
	 * 头像更换
	 */
	private void modifyHeaderView() {
		// A null user and an empty account both send the user to login. Only a real account opens
		// the avatar editor with the current image URL and nickname.
		String account = BaseApplication.user != null ? BaseApplication.user.getAccount() : null;
		if (account != null && !TextUtils.isEmpty(account)) {
			Bundle bundle = new Bundle();
			bundle.putString("path", BaseApplication.user.getImageUrl());
			bundle.putString("nick", BaseApplication.user.getNickName());
			ScreenSwitch.startActivity(mActivity, ModificationHeaderActivity.class, bundle);
		} else {
			ScreenSwitch.startActivity(mActivity, LoginActivity.class, null);
		}
	}


	//---------------百度OCR部分实现


	private static final int REQUEST_CODE_ACCURATE_BASIC = 107;
	private static final int REQUEST_CODE_ACCURATE = 108;

	private static final int REQUEST_CODE_GENERAL = 105;
	private static final int REQUEST_CODE_GENERAL_BASIC = 106;
	private static final int REQUEST_CODE_GENERAL_ENHANCED = 109;
	private static final int REQUEST_CODE_GENERAL_WEBIMAGE = 110;
	/**
	 * Set to true only by a successful token callback and never reset to false in the code shown.
	 * checkTokenStatus reports it.
	 */
	private boolean hasGotToken = false;
	private static final int REQUEST_CODE_BANKCARD = 111;
	private static final int REQUEST_CODE_BUSINESSCARD = 128;
	private static final int REQUEST_CODE_HANDWRITING = 129;
	private static final int REQUEST_CODE_LOTTERY = 130;
	private static final int REQUEST_CODE_VATINVOICE = 131;
	public static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
	public static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
	public static final int REQUEST_CODE_CAMERA = 102;

	private static final int REQUEST_CODE_BUSINESS_LICENSE = 123;
	private static final int REQUEST_CODE_RECEIPT = 124;
	private static final int REQUEST_CODE_PASSPORT = 125;
	private static final int REQUEST_CODE_NUMBERS = 126;
	private static final int REQUEST_CODE_QRCODE = 127;
	private static final int REQUEST_CODE_CUSTOM = 132;

	/**
	 * 驾驶证识别
	 */
	public static final int REQUEST_CODE_DRIVING_LICENSE = 121;
	/**
	 * 行驶证识别
	 */
	public static final int REQUEST_CODE_VEHICLE_LICENSE = 120;
	/**
	 * 车牌识别
	 */
	public static final int REQUEST_CODE_LICENSE_PLATE = 122;


	/**
	 * Requests an OCR access token with a key pair. The result arrives asynchronously, so
	 * hasGotToken stays false until onResult runs.
	 */
	private void initAccessTokenWithAkSk(final Activity activity) {
		OCR.getInstance(activity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				// Only the flag is kept; the token string itself is not stored here.
				result.getAccessToken();
				hasGotToken = true;
			}

			@Override
			public void onError(final OCRError error) {
				error.printStackTrace();
				// The toast is posted through runOnUiThread, so it is shown on the main thread
				// whichever thread delivers the error.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity.getApplicationContext(), "token 失败 " + error.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		}, activity.getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
	}

	/**
	 * Shows a toast whenever no token has been obtained yet. It then returns the flag so a caller
	 * can stop before starting recognition.
	 */
	private boolean checkTokenStatus() {
		if (!hasGotToken) {
			Toast.makeText(mActivity.getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
		}
		return hasGotToken;
	}
}
