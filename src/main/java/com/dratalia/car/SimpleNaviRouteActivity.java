/*
 * Shows a driving route between two points on an AMap map and lets the user send that trip, with a
 * map screenshot, to a rear-view mirror device through a server. Start, end and route strategy
 * come from the launching intent. Once the map reports it has loaded, a route is requested from
 * the AMapNavi instance; its listener, registered in onResume, draws the route overlay, fills the
 * distance and time labels and animates in the go button. Pressing go and confirming captures the
 * map, uploads the PNG to OSS with temporary credentials fetched by getOssId, then posts the trip
 * fields and the credentials' fjid to the server. A 30-second timeout on the activity handler
 * closes the progress dialog and cancels the pending post; onDestroy clears that handler, and the
 * network callbacks check it to tell whether the screen still exists.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.base.TtsDemo;
import com.bean.PoiBean;
import com.google.gson.Gson;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.yolanda.nohttp.Request;

import drabeto.dratalia.RequestUtils;
import drabeto.dratalia.bean.OssBean;
import drabeto.dratalia.oss.OssUpload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 路径计算模块的显示界面
 */
public class SimpleNaviRouteActivity extends BaseActivity {
	public static final String TAG = "SimpleNaviRouteActivity";
    private LinearLayout linear;
    private RelativeLayout relativeLayout;
	private ScrollView scrollView;
	private Dialog dialog;
	/**
	 * Static handle on the live instance, set in onCreate and used as the Context for dialogs,
	 * toasts and callbacks; onDestroy clears it only while it still points at this instance, so a
	 * newer screen's reference survives an older one's teardown.
	 */
	public static SimpleNaviRouteActivity context;
	/**
	 * Activity-scoped handler for the confirm timeout and the delayed post and close steps;
	 * onDestroy sets this field to null, and the upload and post callbacks read that null as the
	 * screen being gone.
	 */
	private MyHandler handler;
	/**
	 * Set true by the map-loaded callback; route calculation and all three zoomToSpan calls are
	 * gated on it.
	 */
	private boolean mIsMapLoaded = false;

	private MapView mMapView;
	private AMap mAmap;
	private AMapNavi mAmapNavi;
	private AMapNaviListener mAmapNaviListener;
	/**
	 * Created without a path in initMap and given the navigator's current path on each successful
	 * calculation.
	 */
	private RouteOverLay mRouteOverLay;
	private TextView tv_title, tv_snippet, tv_route, tv_distance,
			tv_time, tv_preference; 
	
	private TextView btn_collect;
	/**
	 * Each view gets its own Animation objects, even where two share a resource, because one
	 * Animation holds a single listener and these listeners toggle different views.
	 */
	private Animation animDrownIn, animDrownOut, animDrownInGo,
			animDrownOutGo, animTopIn, animTopOut; 
	private ImageView image_back,go;
	private PoiBean startPoint, endPoint;
	private Bitmap startBmp, endBmp;
	/**
	 * Route strategy from the intent, defaulting to AMapNavi.DrivingDefault; it is passed to the
	 * route calculation, to the preference screen and to the server as preferencetype.
	 */
	private int type = AMapNavi.DrivingDefault;

	/**
	 * Temporary OSS credentials from the last parsed getOssId response; null until one arrives.
	 */
	private OssBean currentOssBean = null;
	/**
	 * Attachment id taken from those credentials and sent with the trip; while it is empty, a
	 * saved screenshot fetches credentials before it is uploaded.
	 */
	private String mfjid = "";
	private OssUpload mOssUpload = null;
	/**
	 * Path of the latest screenshot; the upload and the later trip post both read this field at
	 * the time they run.
	 */
	private String currentFilename = null;
	/**
	 * Start and end lists for calculateDriveRoute, each filled with one point in onCreate.
	 */
	private List<NaviLatLng> from = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> to = new ArrayList<NaviLatLng>();
	/**
	 * True after the latest calculation succeeded; reset before a calculation starts on map load
	 * and on failure.
	 */
	private boolean mIsCalculateRouteSuccess = false;
	/**
	 * Set when a screenshot is ready but no fjid is known, so the next credential response starts
	 * the upload; cleared before that upload begins.
	 */
	private boolean isUpload = false;
	/**
	 * Counts failed credential requests for the retry limit in ossCallback.
	 */
	private int failNo = 0;
	
	/**
	 * Pending confirm timeout, kept so a reply or a new confirm can remove it from the handler.
	 */
	private Runnable timeOutRunnable;
	/**
	 * Trip post in flight, kept so the timeout can cancel it; null until postToService runs.
	 */
	private Request<String> post;

	/**
	 * Keeps only a weak reference to its activity. Work reaches it as posted Runnables, which run
	 * without passing through handleMessage.
	 */
	static class MyHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	}

	/**
	 * 地图加载回调
	 */
	private AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {
		@Override
		public void onMapLoaded() {
			// Marks the map ready before asking for a route, so calculateDriveRoute passes its
			// loaded check.
			mIsMapLoaded = true;
			mIsCalculateRouteSuccess = false;
			calculateDriveRoute(type);

		}
	};

	/**
	 * 地图加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_navi_route);
		context = this;
		// A missing extra falls back to the default driving strategy.
		type = getIntent().getIntExtra("type", AMapNavi.DrivingDefault);
		/**
		 * 获得起点和终点坐标
		 */
		startPoint = (PoiBean) getIntent().getExtras().getSerializable(
				"startPoint");
		endPoint = (PoiBean) getIntent().getExtras().getSerializable("endPoint");
		// Without both points nothing can be routed, so the screen closes before any view, map or
		// network setup.
		if (startPoint == null || endPoint == null) {
			ScreenSwitch.finishNormal(context);
			return;
		}
		Log.e(TAG, "startPoint la"+startPoint.getLatitude());
		Log.e(TAG, "startPoint lo"+startPoint.getLongitude());
		
		handler = new MyHandler(context);
		// One progress dialog covers the whole send, from confirm until the post replies, fails or
		// times out.
		dialog = MyDialog.getInstance().setMessageProgressDialog(context,
				"正在提交...");
		startBmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_car_nor); 
		endBmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.route_end); 
		// No waypoints are added, so each calculation runs from one start to one end.
		from.clear();
		to.clear();
		from.add(new NaviLatLng(startPoint.getLatitude(), startPoint
				.getLongitude()));
		to.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
		initView();
		initAnimation();
		initMap(savedInstanceState);
		// The header and bottom panel slide in through showView 200 ms after creation.
		BaseApplication.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showView();
			}
		}, 200);
		// Credentials are requested at creation so an fjid can be ready before the user confirms;
		// the upload callback is attached before any upload can start.
		getOssId();
		mOssUpload = new OssUpload();
		mOssUpload.setCallBack(mOSSCompletedCallback);
	}


	/**
	 * 计算路径显示
	 */
	private void initData() {
		// Reads the path just calculated by the navigator; with no path the labels keep what
		// initView set.
		AMapNaviPath path = mAmapNavi.getNaviPath();
		if (path == null) {
			return;
		}
		// set data
		if (path != null) {
			tv_title.setText(endPoint.getTitle());
			tv_snippet.setText(endPoint.getCityName() + endPoint.getAdName()
					+ endPoint.getSnippet());
			// Length in metres to kilometres truncated to one decimal: 12345 m gives 12.345 * 10 =
			// 123.45, cut to 123, shown as 12.3 km.
			double distanceKm = (int) (path.getAllLength() / 1000.0 * 10) / 10.0;
			// Seconds rounded up to whole minutes: 61 s gives (61 + 59) / 60 = 2, 60 s gives 1, 0
			// s gives 0.
			int allMinutes = (path.getAllTime() + 59) / 60;
			path.getTollCost();
			tv_time.setText("约" + allMinutes + "分钟");
			tv_distance.setText(String.valueOf(distanceKm) + "km");
		}
	}

	/**
	 * 初始化接口
	 */
	private void initView() {

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		linear = (LinearLayout) findViewById(R.id.linear);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_preference = (TextView) findViewById(R.id.tv_preference);
		tv_preference.setOnClickListener(this);
		go = (ImageView) findViewById(R.id.go);
		go.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_snippet = (TextView) findViewById(R.id.tv_snippet);
		tv_route = (TextView) findViewById(R.id.tv_route);
		// Distance and time are written into the views with ids end_address and car_ico.
		tv_distance = (TextView) findViewById(R.id.end_address);
		tv_time = (TextView) findViewById(R.id.car_ico);
		btn_collect = (TextView) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(this);

		// Title and address are set here as well so they show before any route arrives.
		tv_title.setText(endPoint.getTitle());
		tv_snippet.setText(endPoint.getCityName() + endPoint.getAdName()
				+ endPoint.getSnippet());
	}

	/**
	 * 初始化地图
	 * 
	 * @param savedInstanceState
	 */
	private void initMap(Bundle savedInstanceState) {
		// The same navigator serves initNavi, initData and calculateDriveRoute; onDestroy destroys
		// it.
		if (mAmapNavi == null) {
			mAmapNavi = AMapNavi.getInstance(context);
		}
		mMapView = (MapView) findViewById(R.id.routemap);
		// MapView needs onCreate with the saved state before getMap; onResume, onPause,
		// onSaveInstanceState and onDestroy forward the rest of its lifecycle.
		mMapView.onCreate(savedInstanceState);
		if (mAmap == null) {

			mAmap = mMapView.getMap();
			mAmap.getUiSettings().setZoomControlsEnabled(false);
			mAmap.setMapType(AMap.MAP_TYPE_NORMAL);
			LatLng latlng = new LatLng(startPoint.getLatitude(),
					startPoint.getLongitude());
			// Zoom 15 centred on the start point holds until a route is fitted with zoomToSpan.
			mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
			mAmap.setOnMapLoadedListener(onMapLoadedListener);

			// The overlay starts without a path; initNavi supplies one.
			mRouteOverLay = new RouteOverLay(mAmap, null);
		}
	}

	/**
	 * Draws the navigator's current path: the old overlay is removed first so a repeated
	 * calculation does not leave a second route on the map, then traffic colouring and the start
	 * and end icons are set before it is added.
	 */
	private void initNavi() {

		AMapNaviPath naviPath = mAmapNavi.getNaviPath();

		if (naviPath == null) {
			return;
		}
		mRouteOverLay.removeFromMap();
		mRouteOverLay.setRouteInfo(naviPath);
		mRouteOverLay.setTrafficLine(true);
		mRouteOverLay.setStartPointBitmap(startBmp);
		mRouteOverLay.setEndPointBitmap(endBmp);
		mRouteOverLay.addToMap();

		if(mIsMapLoaded && mRouteOverLay != null) {
			mRouteOverLay.zoomToSpan();
		}
		// The go button animates in 500 ms after the route is drawn.
		BaseApplication.mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showGo();
			}
		}, 500);
	}

	/**
	 * 按钮点击响应
	 */
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the cases below add this screen's actions.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		case R.id.tv_preference:
			// Hands the current strategy and both points to the preference screen.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putSerializable("startPoint", startPoint);
			bundle.putSerializable("endPoint", endPoint);
			ScreenSwitch.startActivity(context, PreferenceWayActivity.class,
					bundle);
			break;
		case R.id.btn_collect:
			bundle = new Bundle();
			// Opens the address screen with type 0 and the destination title.
			bundle.putInt("type", 0);
			bundle.putString("address", endPoint.getTitle());
			ScreenSwitch.startActivity(context, SetAddressActivity.class,
					bundle);
			break;
		case R.id.go:
			if(mIsMapLoaded && mRouteOverLay != null) {
				mRouteOverLay.zoomToSpan();
			}
			showDialog();
			break;
		}
	}

	/**
	 * Confirm dialog; its right button starts the send: progress dialog, screenshot, then a fresh
	 * 30-second timeout.
	 */
	private void showDialog () {
		final Dialog confirmDialog = MyDialog.getInstance().showDialgTwo(context,
				"是否将本次行程发送给车载后视镜?",
				"取消", "确定", Color.parseColor("#ffffff"), 0,
				R.drawable.shape_corners_button_yellow_4, 
				R.drawable.shape_corners_button_blue_4);
		confirmDialog.show();
		
		MyDialog.getInstance().setDialogLinstener(
				new MyDialog.OnDialogClickListener() {

					@Override
					public void onLeftClickListener(View v) {
						confirmDialog.dismiss();
					}

					@Override
					public void onRightClickListener(View v) {
						confirmDialog.dismiss();
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						// The screenshot is delivered later through a callback that also starts
						// the upload, so the timeout set below covers capture, upload and post.
						getMapScreenShot();
						// Removes a timeout left from an earlier confirm so only one is pending.
						if (timeOutRunnable != null && handler != null) {
							handler.removeCallbacks(timeOutRunnable);
							timeOutRunnable = null;
						}
						timeOutRunnable = new Runnable() {

							@Override
							public void run() {
								// Acts only while the progress dialog is still up; a completed
								// post dismisses it first, so a late timeout does nothing.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									Tools.ShowToast(context, "网络超时！");
									// post is still null when the timeout fires before the upload
									// finished.
									if (post != null) {
										post.cancel();
									}
								}
							}
						};
						// 30000 ms, i.e. 30 seconds.
						handler.postDelayed(timeOutRunnable, 30000);
					}
				});
	}

	/**
	 * 将数据传给后视镜服务器
	 */
	private void postToService(final String filename) {
		// Sends the end point name and coordinates, the strategy, the user's mirror device id and
		// the fjid; filename is used only to delete the screenshot when sending fails.
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			String snippet = endPoint.getSnippet();
			// An empty snippet is replaced by getCityName() + getAdName(), so endpointname becomes
			// title, a comma, then those two joined.
			if (TextUtils.isEmpty(snippet)) {
				snippet = endPoint.getCityName() + endPoint.getAdName();
			}
			map.put("endpointname", endPoint.getTitle() + "," + snippet);
			map.put("endpointlatitude", endPoint.getLatitude());
			map.put("endpointlongitude", endPoint.getLongitude());
			map.put("preferencetype", type);
			map.put("mirrordeviceid", BaseApplication.user.getDeviceId());
			map.put("fjid", mfjid);
			
			new File(filename);
			// The returned request is kept in post so the timeout can cancel it.
			post = NetWorkUtils.postToService(context, "https://api.carapp.example/travel/trav-a", map,
					new NetWorkUtils.RequestCallBackListener() {

						@Override
						public void onSuccess(String result) {
							Log.e(TAG, "result "+result);
							// Removes the timeout first so it cannot report a timeout after a
							// reply arrived.
							if (timeOutRunnable != null && handler != null) {
								handler.removeCallbacks(timeOutRunnable);
								timeOutRunnable = null;
							}
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The screen is gone: there is nothing to show or close.
							if (handler == null) {
								return;
							}
							SimpleArrayMap<String, Object> resultMap;
							try {
								resultMap = JsonParser
										.getSetPWDMessage(result.trim());
								final String resultCode = (String) resultMap
										.get("resultCode");
								String errorMsg = (String) resultMap
										.get("errorMsg");
								// "200" means the trip was accepted; "1000" toasts the server's
								// errorMsg; other codes leave the screen open with the progress
								// dialog already closed.
								if ("200".equals(resultCode)) {

									final Dialog successDialog = MyDialog.getInstance().showDialgSingle(context, "本次行程已发送给车载后视镜祝您旅途愉快");
									successDialog.show();
									MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {

										@Override
										public void onLeftClickListener(View v) {
											// The isShowing check lets whichever of a button or
											// the 10-second timer fires first close the dialog and
											// finish; the other then finds the dialog closed.
											if (successDialog != null && successDialog.isShowing()) {
												successDialog.dismiss();
												context.finish();
											}
										}

										@Override
										public void onRightClickListener(View v) {
											if (successDialog != null && successDialog.isShowing()) {
												successDialog.dismiss();
												context.finish();
											}
										}
									});
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											if (successDialog != null && successDialog.isShowing()) {
												successDialog.dismiss();
												context.finish();
											}
										}
									}, 10000);
								} else if (resultCode.equals("1000")) {
									Tools.ShowToast(context, errorMsg);
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed only logs; the screen stays open.
								e.printStackTrace();
							}
						}

						@Override
						public void onStart(long totalSize) {
						}

						@Override
						public void onLoading(int what, int progress, long fileSize) {
						}

						@Override
						public void onFailure(Exception error, String msg) {
							// A failed post cancels the timeout and closes the progress dialog, as
							// a reply does.
							if (timeOutRunnable != null && handler != null) {
								handler.removeCallbacks(timeOutRunnable);
								timeOutRunnable = null;
							}
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The screenshot is deleted, and the screen closes if it has not been
							// destroyed.
							Tools.deleteFile(new File(filename));
							if (handler != null) {
								context.finish();
							}
						}

						@Override
						public void onCancelled(Exception error) {
						}
					});

		} catch (Exception ex) {
			// An exception while building or sending the request deletes the screenshot; the
			// progress dialog stays until the timeout.
			ex.printStackTrace();
			Tools.deleteFile(new File(filename));
		}
	}

	/**
	 * The navi listener is added here and removed in onPause; getAMapNaviListener returns one
	 * cached instance, so the removal matches the registration.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		if (mAmapNavi != null) {
			mAmapNavi.setAMapNaviListener(getAMapNaviListener());
		}

		// Refits the route to the screen on return once the map is loaded.
		if(mIsMapLoaded && mRouteOverLay != null) {
			mRouteOverLay.zoomToSpan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		mMapView.onPause();
		if (mAmapNavi != null) {
			mAmapNavi.removeAMapNaviListener(getAMapNaviListener());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are null when onCreate closed the screen for want of its points.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mAmapNavi != null) {
			// Releases the navigator obtained in initMap.
			mAmapNavi.destroy();
		}
		// Removing callbacks cancels the timeout and delayed steps posted on this handler; the
		// null field then tells late network callbacks the screen is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if( context == this) {
			context = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		animDrownOut = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_out);
		animDrownIn = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_in);
		animDrownOutGo = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_out);
		animDrownInGo = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_in);
		// Overshoot makes the go button pass its end position and settle back.
		animDrownInGo.setInterpolator(new OvershootInterpolator());
		animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
		animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
		// In-animations hide their view at start and show it at the end; out-animations show it at
		// start and set it GONE at the end. Each change is posted with zero delay so it runs after
		// the listener returns.
		animDrownIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				linear.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						linear.setVisibility(View.VISIBLE);
					}
				}, 0);
			}
		});
		animDrownOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				linear.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						linear.setVisibility(View.GONE);
					}
				}, 0);
			}
		});
		animTopIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				relativeLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						relativeLayout.setVisibility(View.VISIBLE);
					}
				}, 0);
			}
		});
		animTopOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				relativeLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						relativeLayout.setVisibility(View.GONE);
					}
				}, 0);
			}
		});
		
		animDrownInGo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				go.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						go.setVisibility(View.VISIBLE);
					}
				}, 0);
			}
		});
		animDrownOutGo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				go.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						go.setVisibility(View.GONE);
					}
				}, 0);
			}
		});
	}

	/**
	 * 显示视图
	 */
	private void showView() {
		// setDuration overrides the resource duration, and each view is made INVISIBLE before
		// starting so the listener's end step is what shows it.
		animTopIn.setDuration(500);
		relativeLayout.setVisibility(View.INVISIBLE);
		relativeLayout.startAnimation(animTopIn);

		animDrownIn.setDuration(500);
		linear.setVisibility(View.INVISIBLE);
		linear.startAnimation(animDrownIn);
	}

	private void showGo() {
		// Clears any running animation so a repeated route success restarts the button's entry.
		go.clearAnimation();
		animDrownInGo.setDuration(500);
		go.setVisibility(View.VISIBLE);
		go.startAnimation(animDrownInGo);
	}

	/**
	 * Writes the map bitmap to a PNG named by the current time in the pattern yyyyMMddHHmmss under
	 * the app image folder, so two shots in the same second share a name. The upload then starts
	 * directly when an fjid is known; otherwise isUpload is set and the credential response starts
	 * it.
	 */
	public void getMapScreenShot() {
		mAmap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				FileOutputStream fos = null;
				// With no bitmap nothing is saved, and the progress dialog is left to the timeout.
				if (bitmap == null) {
					return;
				}
				try {
					currentFilename = BaseApplication.f_image.getAbsolutePath()
							+ File.separator + format.format(new Date())
							+ ".png";
					fos = new FileOutputStream(currentFilename);
					// PNG is lossless, so the quality value 100 has no effect.
					boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// Flush and close are separate so close runs even when flush throws.
					try {
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only a bitmap that was written can be uploaded; a failed write closes the
					// progress dialog and tells the user.
					if (saved) {
						if (TextUtils.isEmpty(mfjid)) {
							isUpload = true;
							getOssId();
						} else {
							mOssUpload.ossUploadCallBack(SimpleNaviRouteActivity.this,
									currentOssBean, "https://api.carapp.example/oss/uploadBack",
									currentFilename, 2);
						}
						Tools.ShowToastTemporary(context, "截屏成功");
					} else {
						Tools.ShowToastTemporary(context, "截屏失败");
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Tools.ShowToast(context, "获取图片失败");
					}
				} catch (FileNotFoundException e) {
					// The image path could not be opened: the saved FileName preference is cleared
					// and the application's creatFils is called before the user retries.
					Tools.ShowToast(context, "发送失败,请重新尝试");
					UtilSharedPreference.saveString(context, Constants.FileName,
							"");
					BaseApplication.getInstance().creatFils();

					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through ScreenSwitch and returns true so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenSwitch.finishNormal(context);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Built once and cached, so onResume and onPause pass the same object to add and remove.
	 */
	private AMapNaviListener getAMapNaviListener() {
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {


				@Override
				public void onStartNavi(int type) {
				}

				@Override
				public void onTrafficStatusUpdate() {
				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {
				}

				@Override
				public void onGetNavigationText(int type, String text) {
					Tools.Log(text);
				}

				@Override
				public void onEndEmulatorNavi() {
				}

				@Override
				public void onInitNaviFailure() {
				}

				@Override
				public void onInitNaviSuccess() {
				}

				@Override
				public void onArriveDestination() {
				}

				@Override
				public void onArrivedWayPoint(int wayPointIndex) {
				}

				@Override
				public void onCalculateRouteFailure(int errorCode) {
					// Voice prompt on failure; no overlay or labels change.
					new TtsDemo(context).say("路径规划失败");
					mIsCalculateRouteSuccess = false;
				}

				@Override
				public void onCalculateRouteSuccess() {
					// initNavi draws the route before initData fills the distance and time labels.
					new TtsDemo(context).say("路径规划成功");
					initNavi();
					initData();
					mIsCalculateRouteSuccess = true;
				}

				@Override
				public void onGpsOpenStatus(boolean enabled) {
				}

				@Override
				public void onNaviInfoUpdate(NaviInfo naviInfo) {
				}

				@Override
				public void onReCalculateRouteForTrafficJam() {
				}

				@Override
				public void onReCalculateRouteForYaw() {
				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

				}
			};
		}

		return mAmapNaviListener;
	}

	/**
	 * Asks for temporary OSS credentials; ossCallback handles the reply and any retry.
	 */
	private void getOssId () {
		RequestUtils.requst(this, "https://api.carapp.example/oss/getAssumeRole", 
				"/oss/getAssumeRole?", ossCallback);
	}
	
	/**
	 * Result of the credential request: parses credentials, stores the fjid and starts an upload
	 * that was waiting for them.
	 */
	okhttp3.Callback ossCallback = new okhttp3.Callback() {
		
		@Override
		public void onFailure(Call call, IOException e) {
			Log.e("SimpleNaviRouteActivity", "oss onFailure ");
			// Retries while the count stays below 3: failures one and two retry, the third stops,
			// giving three requests at most for this activity.
			failNo ++;
			if (failNo < 3) {
				getOssId();
			}
		}
		
		@Override
		public void onResponse(Call call, Response response)
				throws IOException {
			// The body is read once into a string before parsing.
			String result = response.body().string().toString();
			// the response carries temporary OSS credentials, so it is not logged
			Log.e("SimpleNaviRouteActivity", "oss onResponse");
			try {
				// A body that does not parse, or lacks data, lands in the catch below and leaves
				// mfjid as it was.
				currentOssBean = new Gson().fromJson(result,
						OssBean.class);
				mfjid = currentOssBean.getData().getFjid();
				// Clearing the flag before uploading stops a later credential response from
				// uploading the same screenshot again.
				if (isUpload) {
					isUpload = false;
					mOssUpload.ossUploadCallBack(SimpleNaviRouteActivity.this,
							currentOssBean,
							"https://api.carapp.example/oss/uploadBack",
							currentFilename, 2);
				}
			} catch (Exception ex) {
				Log.e("SimpleNaviRouteActivity", "oss 解析异常 ");
			}
		}
	};
	
	/**
	 * Upload result handler attached to OssUpload in onCreate.
	 */
	OSSCompletedCallback mOSSCompletedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		@Override
		public void onSuccess(PutObjectRequest request, PutObjectResult result) {
			Log.d(TAG + "PutObject", "UploadSuccess");

			Log.d(TAG + "ETag", result.getETag());
			Log.d(TAG + "RequestId", result.getRequestId()); 
			Log.d(TAG, "currentFilename = "+currentFilename);
			// The trip is posted 500 ms after the upload succeeds, on the activity handler, using
			// whatever currentFilename holds at that moment; not once the screen is gone.
			MyHandler activityHandler = handler;
			if (activityHandler == null) {
				return;
			}
			activityHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					postToService(currentFilename);
				}
			}, 500);
		}

		// Only logs the client or service error; the progress dialog stays until the confirm
		// timeout closes it.
		@Override
		public void onFailure(PutObjectRequest request,
				ClientException clientException, ServiceException serviceException) {
			// 请求异常
			if (clientException != null) {
				// 本地异常如网络异常等
				clientException.printStackTrace();
				clientException.toString();
			}
			if (serviceException != null) {
				// 服务异常
				Log.e(TAG + "ErrorCode", String.valueOf(serviceException.getErrorCode()));
				Log.e(TAG + "RequestId", String.valueOf(serviceException.getRequestId()));
				Log.e(TAG + "HostId", String.valueOf(serviceException.getHostId()));
				Log.e(TAG + "RawMessage",
						String.valueOf(serviceException.getRawMessage()));
				serviceException.toString();
			}
		}
	};

	/**
	 * Asks the navigator for a drive route from the single start to the single end with no
	 * waypoints; false means the request was not accepted, otherwise the result arrives at
	 * onCalculateRouteSuccess or onCalculateRouteFailure.
	 */
	private void calculateDriveRoute(int strategy) {
		if (mIsMapLoaded) {

			// 策略
			if (!mAmapNavi.calculateDriveRoute(from, to, null, strategy)) {
				Tools.ShowToastTemporary(context, "路线计算失败,检查参数情况");
			}

		} else {
			Tools.ShowToast(context, "地图加载失败!");
		}
	}

}
