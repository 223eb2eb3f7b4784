/*
 * Lets the user search for a place by keyword, pick one hit on a map or in a list, tag it with an
 * address type and save it as a favorite address. A keyword from the launching intent, or one
 * typed into the editor, starts an asynchronous POI search. Its hits fill listPoi and then drive
 * the result rows, the numbered map markers and the selected index, which all share the same
 * positions. Choosing a row or a marker recenters the camera, redraws the marker icons and scrolls
 * the list. The type dropdown is opened and closed by paired animations on two list views. Commit
 * posts the chosen place to the server and, only on a success code, appends it to the locally
 * saved address list and closes the screen.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.SetAddressAdapter;
import com.adapter.TypeAdapter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.bean.FavoriteAddress;
import com.bean.PoiBean;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetAddressActivity extends BaseActivity {
	/**
	 * Set to this in onCreate and cleared in onDestroy; the search and network callbacks check it
	 * for null, so results that arrive after the screen is gone are ignored.
	 */
	private SetAddressActivity context;
	private EditText editor;
	/**
	 * listView shows four or more search hits; list_type is the clickable type picker, and
	 * list_type_animotion uses the same adapter and is only shown while the open and close
	 * animations play.
	 */
	private ListView listView, list_type, list_type_animotion;
	/**
	 * Search hits in result order; an index into it is also an index into markerlst, linears and
	 * the numbered rows, and selected points into it.
	 */
	private List<PoiBean> listPoi = new ArrayList<PoiBean>();
	private SetAddressAdapter adapter;
	private ImageView image_search;
	private MapView mapView;
	// 地图
	private AMap aMap;
	/**
	 * linear_add holds inflated rows when a search returns fewer than four hits; linear is the top
	 * bar that slides in after the map loads.
	 */
	private LinearLayout linear_add, linear;
	private TextView tv_commit, tv_cancel, tv_type;
	private TypeAdapter typeAdapter;
	private Dialog dialogCommit;

	/**
	 * Both lists are rebuilt on each search by addMarkersToMap, so marker i belongs to listPoi
	 * entry i; markerlst stays null until the first search returns hits.
	 */
	private ArrayList<MarkerOptions> markerOptionlst;
	private ArrayList<Marker> markerlst;
	/**
	 * Row layouts of the short result list, kept so that a click can recolor every row.
	 */
	private ArrayList<LinearLayout> linears = new ArrayList<LinearLayout>();
	private String address;
	/**
	 * Index into listPoi of the place to commit; it is -1 until a search returns hits, and the
	 * commit case ignores any value outside the list.
	 */
	private int selected = -1;
	private Animation animDrownIn;
	private Animation animDrownOut;
	private Animation animTopIn;
	/**
	 * Index into Constants.Type_name, changed by a click in list_type and sent both to the server
	 * and in the saved FavoriteAddress.
	 */
	private int addressType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		context = this;
		// addressType is used directly as an index into Constants.Type_name, so an extra outside
		// that array's range fails in setType.
		addressType = getIntent().getIntExtra("type", 0);
		address = getIntent().getStringExtra("address");
		if (address == null) {
			address = "";
		}
		// Created once here; only the upload callbacks in postToService show or dismiss it.
		dialogCommit = MyDialog.getInstance().setMessageProgressDialog(context,
				"正在提交...");
		// initView must run first, because setType and the initial search below read tv_type,
		// editor and the adapters that it assigns.
		initView();
		initMap(savedInstanceState);
		initAnimation();
		setType();
		// A non-empty address from the intent is searched at once, so the screen opens with
		// results; otherwise the map stays on the current location.
		if(!TextUtils.isEmpty(address)){
			editor.setText(address);
			search();
		}
	}
	private void setType() {
		tv_type.setText(Constants.Type_name[addressType]);
	}
	/**
	 * 初始化地图
	 * 
	 * @param savedInstanceState
	 */
	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		// aMap is null only on the first call, so the listeners are attached once.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setMapType(3);
			aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
			aMap.setOnMapLoadedListener(onMapLoadedListener);
			aMap.setOnMarkerClickListener(onMarkerClickListener);
			// The camera centers at zoom 15 on the last known location only when the application
			// already has one; otherwise the map keeps its default camera.
			if (BaseApplication.myAMapLocation != null) {
				LatLng currentLatlon = new LatLng(
						BaseApplication.myAMapLocation.getLatitude(),
						BaseApplication.myAMapLocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlon,
						15));
			}
			// A tap on the map only closes an open type dropdown; it never picks a place.
			aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng arg0) {
					if(list_type.getVisibility() == View.VISIBLE){
						dismissView();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Forwarding onDestroy to the map view pairs with the mapView.onCreate call made in
		// initMap.
		mapView.onDestroy();
		super.onDestroy();
		if (context != null) {
			context.finish();
			context = null;
		}
	}

	/**
	 * 点击事件操作
	 */
	@Override
	public void onClick(View view) {
		// Each case first closes an open type dropdown; for search, commit and type, that click is
		// consumed and does nothing more, so a second click is needed.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.editor:
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
			}
			break;
		case R.id.image_search:
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
				return;
			}
			search();
			break;
		case R.id.tv_commit:
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
				return;
			}
			try {
				// selected is -1 before any search, so commit does nothing until a result exists.
				if (selected < 0 || selected >= listPoi.size()) {
					return;
				}
				PoiBean item = listPoi.get(selected);
				// The full saved list is loaded and the new entry is appended in memory only; it
				// is written back after the server accepts it in postToService, and the exceptions
				// caught below are just logged, leaving the screen open.
				ArrayList<FavoriteAddress> saveAddress = Tools.getSaveAddress(context);
				FavoriteAddress favoriteAddress = new FavoriteAddress();
				favoriteAddress.setName(item.getTitle());
				// The address text is city name, district name and snippet joined with no
				// separator, the same string that is sent as addressSnippet.
				favoriteAddress.setAddress(item.getCityName()+item.getAdName()+item.getSnippet());
				favoriteAddress.setLatitude(item.getLatitude());
				favoriteAddress.setLongitude(item.getLongitude());
				favoriteAddress.setType(addressType);
				saveAddress.add(favoriteAddress);
				postToService(item,saveAddress);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_cancel:
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
			}
			// Cancel leaves without saving or posting anything.
			ScreenSwitch.finishNormal(context);
			break;
		case R.id.tv_type:
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
				return;
			}
			showView();
			break;
		default:
			break;
		}
	}
	private void postToService(final PoiBean item,final ArrayList<FavoriteAddress> saveAddress) {
		try {
			// The request body mirrors the FavoriteAddress fields, plus the current account id.
			HashMap<String, Object> map = new HashMap<String, Object>();
			String accountId = BaseApplication.getInstance()
					.getCurrentUserAccountId();
			map.put("accountId", accountId);
			map.put("addressTitle", item.getTitle());
			map.put("addressSnippet", item.getCityName()+item.getAdName()+item.getSnippet());
			map.put("addressType", addressType);
			map.put("addressLatitude", item.getLatitude());
			map.put("addressLongitude", item.getLongitude());
			NetWorkUtils.postToService(context, "https://appapi.example/address", map,
					new NetWorkUtils.RequestCallBackListener() {
						@Override
						public void onStart(long total) {
							// The progress dialog appears when the upload starts and is dismissed
							// in both onSuccess and onFailure.
							if (dialogCommit != null && !dialogCommit.isShowing()) {
								dialogCommit.show();
							}
						}
						@Override
						public void onLoading(int count, int current, long total) {
						}
						@Override
						public void onSuccess(String result) {
							if (context == null) {
								return;
							}
							Tools.Log("NetWorkUtils", "result="+result.toString());
							if (dialogCommit != null && dialogCommit.isShowing()) {
								dialogCommit.dismiss();
							}
							try {
								SimpleArrayMap<String, Object> map = JsonParser
										.getSetAddressMessage(result.trim());
								String resultCode = (String) map
										.get("resultCode");
								String errorMsg = (String) map.get("errorMsg");
								// Only result code "00" counts as success: the list with the new
								// entry then replaces the stored one and the screen closes; any
								// other code shows the server's errorMsg and nothing is saved.
								if ("00".equals(resultCode)) {
									Tools.saveAddress(context, saveAddress);
									ScreenSwitch.finishNormal(context);
								} else {
									Tools.ShowToast(context, errorMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Tools.ShowToastTemporary(context, "服务器数据错误");
							}
						}
						@Override
						public void onFailure(Exception e, String s) {
							if (context == null) {
								return;
							}
							Tools.Log("NetWorkUtils", "e="+e.toString()+",s="+s);
							if (dialogCommit != null && dialogCommit.isShowing()) {
								dialogCommit.dismiss();
							}
							Tools.ShowToastTemporary(context, "网络异常");
						}
						@Override
						public void onCancelled(Exception e) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Tools.ShowToastTemporary(context, "错误="+e.toString());
		}
	}
	/**
	 * 显示所有item
	 */
	private void showView() {
		// Only the animation copy is made visible here; the real list_type appears when
		// animDrownIn ends, after a further 200 ms.
		animDrownIn.setDuration(500);
		list_type_animotion.setVisibility(View.VISIBLE);
		list_type_animotion.startAnimation(animDrownIn);
	}
	/**
	 * 隐藏item
	 */
	private void dismissView() {
		// list_type is hidden at once, so the visibility checks elsewhere treat the dropdown as
		// closed while the copy animates out.
		animDrownOut.setDuration(500);
		list_type.setVisibility(View.GONE);
		list_type_animotion.setVisibility(View.VISIBLE);
		list_type_animotion.startAnimation(animDrownOut);
	}
	/**
	 * 地址搜索
	 */
	private void search() {
		// Empty input only shows a toast; any other keyword starts an asynchronous search whose
		// results arrive in the listener set in poiSearch.
		String keyword = editor.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			poiSearch(keyword);
		} else {
			Tools.ShowToastTemporary(context, "输入框不能为空！");
		}
	}
	/**
	 * Called 200 ms after the map loads; linear stays invisible during the slide and becomes
	 * visible when animTopIn ends.
	 */
	private void showTopView(){
		animTopIn.setDuration(500);
		linear.setVisibility(View.INVISIBLE);
		linear.startAnimation(animTopIn);
	}
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		animDrownOut = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_out);
		animDrownIn = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_in);
		animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
		animTopIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				linear.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting with a delay of 0 moves the visibility change out of the animation
				// callback and onto the next main-thread message.
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						linear.setVisibility(View.VISIBLE);
					}
				}, 0);
			}
		});
		animDrownIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				list_type.setVisibility(View.GONE);
				list_type_animotion.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The 200 ms gap keeps the animated copy on screen briefly before the clickable
				// list_type takes its place.
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						list_type.setVisibility(View.VISIBLE);
						list_type_animotion.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
		animDrownOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				list_type.setVisibility(View.GONE);
				list_type_animotion.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						list_type.setVisibility(View.GONE);
						list_type_animotion.setVisibility(View.GONE);
					}
				}, 0);
			}
		});
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		linear = (LinearLayout) findViewById(R.id.linear);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		editor = (EditText) findViewById(R.id.editor);
		editor.setOnClickListener(this);
		// Only the keyboard's done action triggers a search, and returning false lets the default
		// action handling run as well.
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(list_type.getVisibility() == View.VISIBLE){
						dismissView();
						return false;
					}
					search();
				}
				return false;
			}
		});
		image_search = (ImageView) findViewById(R.id.image_search);
		image_search.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SetAddressAdapter(context, listPoi);
		listView.setAdapter(adapter);
		// A tap in the long list recenters the map on that hit and marks the row; once the camera
		// finishes, moveToCenter calls listViewMoveTo again for the same index.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				moveToCenter(position);
				listViewMoveTo(position);
			}
		});
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		
		list_type = (ListView) findViewById(R.id.list_type);
		list_type_animotion = (ListView) findViewById(R.id.list_type_animotion);
		// Both type lists share one adapter over Constants.Type_name, so any clicked position is a
		// valid addressType.
		typeAdapter = new TypeAdapter(context, Constants.Type_name);
		list_type.setAdapter(typeAdapter);
		list_type_animotion.setAdapter(typeAdapter);
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addressType = position;
				dismissView();
				tv_type.setText(Constants.Type_name[position]);
			}
		});
	}

	/**
	 * 将listview移动到指定位置
	 * 
	 * @param position
	 */
	private void listViewMoveTo(final int position) {
		// The adapter highlights the given position, and selected and the editor text follow it,
		// so commit saves the row last shown as chosen.
		adapter.refrushData(listPoi, position);
		// 移动到指定位置
		selected = position;
		editor.setText(listPoi.get(selected).getTitle());
		// The scroll is posted so that it runs after the list has laid out its children.
		listView.post(new Runnable() {
			@Override
			public void run() {
				int measureY = getScrollY(position);
				listView.smoothScrollBy(measureY + 2, 500);
			}
		});
	}

	/**
	 * 获取某个item 的y值
	 * 
	 * @param position
	 */
	private int getScrollY(int position) {
		// One row's height is measured from a fresh view for position 0, so the result assumes
		// every row is as tall as that one.
		View item = adapter.getView(0, null, listView);
		item.measure(0, 0);
		int measuredHeight = item.getMeasuredHeight();
		View firstChild = listView.getChildAt(0);
		if (firstChild == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = firstChild.getTop();
		// Example: first visible position 2 with top -30, row height 100 and target 5 gives -30 +
		// (5 - 2) * 100 = 270 pixels, the distance that brings row 5 to the top.
		return top + (position - firstVisiblePosition) * measuredHeight;
	}

	/**
	 * 将Marker移动到地图中心
	 * 
	 * @param index
	 */
	private void moveToCenter(final int index) {
		// Indices past the marker list are ignored; the camera keeps its current zoom and only
		// pans.
		if (index >= markerlst.size()) {
			return;
		}
		// After 100 ms the camera pans over 500 ms; only when that finishes are all icons redrawn,
		// the chosen marker raised above the others and the long list scrolled to the same index.
		BaseApplication.mainHandler.postDelayed(new Runnable() {
			public void run() {
				float zoom = aMap.getCameraPosition().zoom;
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlst.get(index).getPosition(), zoom), 500,
						new AMap.CancelableCallback() {
					@Override
					public void onFinish() {
						for (int i = 0; i < markerlst.size(); i++) {
							if (index == i) {
								markerlst.get(i).setIcon(getMarker(true,i));
								markerlst.get(i).setToTop();
							} else {
								markerlst.get(i).setIcon(getMarker(false,i));
							}
							markerlst.get(i).isPerspective();
						}
						if (listView.getVisibility() == View.VISIBLE) {
							listViewMoveTo(index);
						}
					}

					@Override
					public void onCancel() {

					}
				});
			}
		}, 100);

	}

	private void poiSearch(String keyword) {
		// 第一个参数表示搜索关键字，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", BaseApplication.CityName);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int rCode) {
				if (context == null) {
					return;
				}
				// A nonzero rCode or an empty hit list keeps the previous results and only shows a
				// toast.
				if (rCode == 0) {
					Tools.Log("poiResult=" + poiResult.toString());
					ArrayList<PoiItem> pois = poiResult.getPois();
					if (pois.size() > 0) {
						// Old results are dropped only once new hits exist.
						listPoi.clear();
						for (int j = 0; j < pois.size(); j++) {
							PoiBean item = new PoiBean(
									pois.get(j).getTitle(),//地址title
									pois.get(j).getSnippet(),//地址
									pois.get(j).getAdName(),//区域名
									pois.get(j).getCityName(),//城市名
									pois.get(j).getDirection(),//方向
									pois.get(j).getPoiId(),
									pois.get(j).getTypeDes(),//描述
									pois.get(j).getLatLonPoint().getLatitude(),//纬度
									pois.get(j).getLatLonPoint().getLongitude());//经度
							listPoi.add(item);
						}
						// Fewer than 4 results are shown as inflated rows in linear_add; 4 or more
						// use the ListView.
						// Row 0 is shown as chosen, so it is the one committed until another is picked.
						selected = 0;
						if (listPoi.size() < 4) {
							listView.setVisibility(View.GONE);
							linear_add.setVisibility(View.VISIBLE);
							linear_add.removeAllViews();
							linears.clear();
							for (int k = 0; k < listPoi.size(); k++) {
								final int index = k;
								PoiBean poiBean = listPoi.get(k);
								String cityAdName = poiBean.getCityName()
										+ poiBean.getAdName();
								String desc = cityAdName
										+ poiBean.getSnippet();
								View itemView = LayoutInflater.from(context)
										.inflate(R.layout.set_address_item,
												null);
								LinearLayout rowLayout = (LinearLayout) itemView
										.findViewById(R.id.linear);
								TextView tv_title = (TextView) itemView
										.findViewById(R.id.tv_title);
								TextView tv_snippet = (TextView) itemView
										.findViewById(R.id.tv_snippet);
								ImageView image = (ImageView) itemView
										.findViewById(R.id.image_selected);
								linears.add(rowLayout);
								// Row titles start with their 1-based number, matching the marker
								// labels drawn by getMarker.
								tv_title.setText((k+1)+poiBean.getTitle());
								tv_snippet.setText(desc);
								rowLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// A click highlights only the clicked row, sets selected
										// to its index, puts its title in the editor and pans the
										// map to its marker.
										for (int i = 0; i < linears.size(); i++) {
											selected = index;
											if (index == i) {
												linears.get(i).setBackgroundColor(
														Color.parseColor("#6cd2d0"));
												moveToCenter(index);
												editor.setText(listPoi.get(index).getTitle());
											} else {
												linears.get(i).setBackgroundColor(
														Color.parseColor("#cc1b1b1b"));
											}
										}
									}
								});
								// The first row starts highlighted, matching selected = 0 and the
								// first marker drawn as selected below.
								if (k == 0) {
									linears.get(k).setBackgroundColor(
											Color.parseColor("#6cd2d0"));
								}
								linear_add.addView(itemView);
							}
						} else {
							listView.setVisibility(View.VISIBLE);
							linear_add.setVisibility(View.GONE);
							adapter.refrushData(listPoi, 0);
						}
						// Markers are rebuilt with hit 0 drawn as selected, and the camera is
						// centered on that hit.
						addMarkersToMap(0);
						moveToCenter(0);
					} else {
						Tools.ShowToast(context, "没搜索到,请重新输入关键字");
					}
				} else {
					Tools.ShowToastTemporary(context, "没搜索到,请重新输入关键字");
				}
			}
			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int code) {
				if (context == null) {
					return;
				}
				// Only shows the detail result as a toast; the search started above is a plain
				// keyword search.
				Tools.ShowToastTemporary(context, "点击="+detail.toString());
			}
		});
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * The top bar slides in only after the map has loaded, plus 200 ms.
	 */
	private AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {
		@Override
		public void onMapLoaded() {
			BaseApplication.mainHandler.postDelayed(new Runnable() {
				public void run() {
					showTopView();
				}
			}, 200);
		}
	};
	/**
	 * Every marker click returns true, so the click is always consumed; a known marker goes
	 * through moveToCenter just like a list tap.
	 */
	private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (aMap != null) {
				for (int i = 0; i < markerlst.size(); i++) {
					Marker marker2 = markerlst.get(i);
					if (marker.equals(marker2)) {
						moveToCenter(i);
						return true;
					}
				}
				return true;
			} else {
				return true;
			}
		}
	};

	private void addMarkersToMap(int position) {
		if (aMap == null) {
			return;
		}
		// aMap.clear removes all overlays, including the previous markers, before the new set is
		// added.
		aMap.clear();
		markerOptionlst = new ArrayList<MarkerOptions>();
		for (int i = 0; i < listPoi.size(); i++) {
			PoiBean poiBean = listPoi.get(i);
			MarkerOptions op = new MarkerOptions();
			op.position(new LatLng(poiBean.getLatitude(), poiBean.getLongitude()));
			op.icon(getMarker(i == position,i));
			markerOptionlst.add(op);
		}
		// markerlst is replaced with the markers that were added, in the same order as listPoi.
		markerlst = aMap.addMarkers(markerOptionlst, true);
	}
	/**
	 * A new view is inflated for each call. isSelected picks the selected background and the label
	 * is i+1.
	 */
	private BitmapDescriptor getMarker(boolean isSelected,int i){
	    View view = LayoutInflater.from(context).inflate(R.layout.drive_route_marker, null);
	    TextView markerText = (TextView) view.findViewById(R.id.marker);
	    markerText.setText(""+(i+1));
	    if(isSelected){
	    	markerText.setBackgroundResource(R.mipmap.marke_per);
	    }else{
	    	markerText.setBackgroundResource(R.mipmap.marke_nor);
	    }
	    // The inflated view is rendered into the marker's icon bitmap.
	    return BitmapDescriptorFactory.fromView(view);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open type dropdown; a second press leaves through
		// ScreenSwitch.finishNormal instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(list_type.getVisibility() == View.VISIBLE){
				dismissView();
				return true;
			}else{
				ScreenSwitch.finishNormal(context);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
