/*
 * Screens a destination search: typed text runs an AMap POI search in the current city, and
 * clearing the text shows the saved search history instead. listPOI and listHistory both feed one
 * SearchAddressAdapter. Tapping a row moves it to the front of the history (at most 10 entries)
 * and opens DriveRouteAvtivity with that single POI, while the search button or the keyboard's
 * Done key sends the whole current result list. Home and company shortcuts come from stored
 * FrequentAddress rows and copy their title into the text box, which triggers a search. The list
 * and top bar play entry animations 200 ms after creation.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.SearchAddressAdapter;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.PoiBean;
import com.db.IlinDbHelper;
import com.db.bean.FrequentAddress;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.view.DeleteEditText;
import com.alvoria.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private static final String TAG = "SearchActivity";
	/**
	 * Holds this activity for callbacks and helpers. onDestroy sets it back to null.
	 */
	private SearchActivity context;
	private LinearLayout linear_top;
	private XListView listView;
	private DeleteEditText editText;
	private Button btn_search;
	private ImageView image_back;
	/**
	 * Results of the most recent accepted POI search. search() sends this whole list onward, and
	 * it is emptied whenever the text box becomes empty.
	 */
	private ArrayList<PoiBean> listPOI = new ArrayList<PoiBean>();
	/**
	 * Backing list handed to the adapter's constructor. It is reloaded from Tools.getHistorySearch
	 * when the text is cleared.
	 */
	private ArrayList<PoiBean> listHistory = new ArrayList<PoiBean>();
	private SearchAddressAdapter adapter;
	private Animation animDrownIn;
	private Animation animDrownOut;
	private Animation animTopIn;
	private Animation animTopOut;
	/**
	 * Stays null when no stored row has the matching type. The layout for each address is shown
	 * only while the address is non-null.
	 */
	private FrequentAddress mHomeAddress = null;
	private FrequentAddress mCompanyAddress = null;
	private IlinDbHelper mIlinDbHelper;
	// 家庭地址
	private RelativeLayout home_address_layout;
	// 公司地址
	private RelativeLayout company_address_layout;
	// 家庭or公司
	private TextView home_address_title, company_address_title;
	// 地址
	private TextView home_address_detail, company_address_detail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView creates the adapter and views that initFrequentAddress and
		// the history load below both use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		mIlinDbHelper = IlinDbHelper.getInstance(context.getApplication());
		listPOI.clear();
		initView();
		initFrequentAddress();
		initAnimation();

		// Any failure while reading history is only printed, so the list keeps whatever it held.
		// The flag passed to the adapter is true only when at least one entry was loaded.
		try {
			listHistory.addAll(Tools.getHistorySearch(context));
			if (listHistory.size() > 0) {
				adapter.refrushData(listHistory, true);
			} else {
				adapter.refrushData(listHistory, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Delays the entry animations by 200 ms on the shared main-thread handler.
		BaseApplication.mainHandler.postDelayed(new Runnable() {
			public void run() {
				showView();
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化家庭、公司常用地址
	 */
	private void initFrequentAddress() {
		// An address type of "0" fills the company slot and "1" fills the home slot; any other
		// type is ignored. If several rows share a type, the last one in findAll order wins.
		List<FrequentAddress> list = mIlinDbHelper
				.findAll(FrequentAddress.class);
		// Resets both slots so that a reload also reflects removed rows.
		mHomeAddress = null;
		mCompanyAddress = null;
		for (FrequentAddress address : list) {
			if ("0".equals(address.getAddressType())) {
				mCompanyAddress = address;
			} else if ("1".equals(address.getAddressType())) {
				mHomeAddress = address;
			}
		}
		refreshAddressView();
	}

	/**
	 * Shows or hides each shortcut row to match whether its address is present.
	 */
	private void refreshAddressView() {
		if (mHomeAddress == null) {
			home_address_layout.setVisibility(View.GONE);
		} else {
			home_address_layout.setVisibility(View.VISIBLE);
			home_address_title.setText(mHomeAddress.getAddressTitle());
			home_address_detail.setText(mHomeAddress.getAddressSnippet());
		}
		if (mCompanyAddress == null) {
			company_address_layout.setVisibility(View.GONE);
		} else {
			company_address_layout.setVisibility(View.VISIBLE);
			company_address_title.setText(mCompanyAddress.getAddressTitle());
			company_address_detail.setText(mCompanyAddress.getAddressSnippet());
		}
	}

	/**
	 * Each entering animation keeps its view invisible while it runs and shows the view once it
	 * ends. animDrownOut ends by hiding the list and finishing the activity through ScreenSwitch.
	 */
	private void initAnimation() {
		animDrownOut = AnimationUtils.loadAnimation(context,
				R.anim.push_drown_out);
		animDrownIn = AnimationUtils
				.loadAnimation(context, R.anim.push_drown_in);

		animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
		animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);


		// 进入动画监听
		animDrownIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				listView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting with zero delay runs the change after the animation callback has
				// returned.
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						listView.setVisibility(View.VISIBLE);
						Tools.ShowKeyboard(editText);
					}
				}, 0);
			}
		});
		// 淹没动画监听
		animDrownOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						listView.setVisibility(View.GONE);
						ScreenSwitch.finishNormal(context);
					}
				}, 0);
			}
		});

		// 顶部进入动画监听
		animTopIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				linear_top.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						linear_top.setVisibility(View.VISIBLE);
					}
				}, 0);
			}
		});
		// 顶部淹没动画监听
		animTopOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				linear_top.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					public void run() {
						linear_top.setVisibility(View.GONE);
					}
				}, 0);
			}
		});
	}

	/**
	 * Both animations run for 500 ms. Each view is made invisible before it starts, and the
	 * listeners in initAnimation make it visible at the end.
	 */
	private void showView() {
		// 淹没进入
		animDrownIn.setDuration(500);
		listView.setVisibility(View.INVISIBLE);
		listView.startAnimation(animDrownIn);

		// 顶部进入
		animTopIn.setDuration(500);
		linear_top.setVisibility(View.INVISIBLE);
		linear_top.startAnimation(animTopIn);
	}

	@SuppressWarnings("unused")
	private void dismissView() {
		// 淹没消失
		animDrownOut.setDuration(500);
		listView.setVisibility(View.INVISIBLE);
		listView.startAnimation(animDrownOut);

		// 顶部消失
		animTopOut.setDuration(500);
		linear_top.setVisibility(View.INVISIBLE);
		linear_top.startAnimation(animTopOut);
	}

	/**
	 * This activity is registered as the click listener for the shortcut rows, the back image and
	 * the search button, and onClick dispatches by view id.
	 */
	private void initView() {
		linear_top = (LinearLayout) findViewById(R.id.linear_top);
		image_back = (ImageView) findViewById(R.id.image_back);
		editText = (DeleteEditText) findViewById(R.id.editText);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (XListView) findViewById(R.id.xListView);
		// 家庭地址
		home_address_layout = (RelativeLayout) findViewById(R.id.home_address_layout);
		home_address_title = (TextView) findViewById(R.id.home_address_title);
		home_address_detail = (TextView) findViewById(R.id.home_address_detail);
		// 公司地址
		company_address_layout = (RelativeLayout) findViewById(R.id.company_address_layout);
		company_address_title = (TextView) findViewById(R.id.company_address_title);
		company_address_detail = (TextView) findViewById(R.id.company_address_detail);
		// 公司地址或家庭地址
		home_address_layout.setOnClickListener(this);
		company_address_layout.setOnClickListener(this);

		image_back.setOnClickListener(this);

		// Only IME_ACTION_DONE starts a search. Returning false leaves the key to the editor's
		// default handling.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					search();
				}
				return false;
			}
		});

		// 输入变化监听
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check uses the untrimmed length, so text made only of spaces counts as text
				// and reaches poiSearch trimmed to an empty keyword.
				boolean hasText = true;
				if (editText.getText().toString().length() < 1) {
					hasText = false;
				}
				editText.setClearDrawableVisible(hasText);

				// When the text is empty, the results are dropped and the history is read again,
				// so the list returns to history mode.
				if (!hasText) {
					try {
						editText.setShakeAnimation();
						listPOI.clear();
						listHistory.clear();
						listHistory.addAll(Tools.getHistorySearch(context));
						if (listHistory.size() > 0) {
							adapter.refrushData(listHistory, true);
						} else {
							adapter.refrushData(listHistory, false);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					poiSearch(s.toString().trim());
				}
			}
		});


		btn_search.setOnClickListener(this);

		// The adapter starts on listHistory; later refrushData calls switch it between history and
		// POI results.
		adapter = new SearchAddressAdapter(context, listHistory);

		// ListView
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Pull refresh and pull load are off. onRefresh and onLoadMore only stop their indicators
		// and load no data.
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts header views, so only positions between the headers and the
				// footers map to adapter items. For example, with 1 header, position 3 maps to
				// item 2.
				if (listView.getHeaderViewsCount() <= position
						&& position < (listView.getCount() - listView
								.getFooterViewsCount())) {
					try {

						// Route planning needs the car's location, so nothing is saved or opened
						// without it.
						if (BaseApplication.carLocationInfo == null) {
							Tools.ShowToast(context, "获取车子的位置失败，无法进行路径规划");
							return;
						}
						ArrayList<PoiBean> newHistory = new ArrayList<PoiBean>();
						ArrayList<PoiBean> savedHistory = Tools
								.getHistorySearch(context);
						PoiBean data = adapter.getItem(position
								- listView.getHeaderViewsCount());
						if (data == null) {
							return;
						}

						// The new history puts the clicked item first, then adds saved entries
						// whose title differs from it. For example, saved [A, B, C] with B clicked
						// gives [B, A, C].
						newHistory.add(data);

						for (int i = 0; i < savedHistory.size(); i++) {
							if (data.getTitle().equals(
									savedHistory.get(i).getTitle())) {
								newHistory.remove(savedHistory.get(i));
							} else {
								newHistory.add(savedHistory.get(i));
							}
							// The loop stops once the list holds 10 items, which caps the stored
							// history at 10.
							if (newHistory.size() >= 10) {
								break;
							}
						}

						Tools.saveHistorySearch(context, newHistory);
						Tools.hideSoftInput(context, editText);

						// Passes a one-item list under the same "listPOI" key that search() uses
						// for the full result list.
						Bundle bundle = new Bundle();
						ArrayList<PoiBean> poiList = new ArrayList<PoiBean>();
						poiList.add(data);
						bundle.putSerializable("listPOI", poiList);
						ScreenSwitch.startActivity(context,
								DriveRouteAvtivity.class, bundle);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Touching the list hides the keyboard. Returning false lets scrolling and item clicks
		// proceed as normal.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideSoftInput(context, editText);
				return false;
			}
		});
	}

	/**
	 * 根据关键字进行检索
	 * 
	 * @param keyword
	 */
	private void poiSearch(final String keyword) {
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", BaseApplication.CityName);
		// 设置每页最多返回多少条poiitem
		query.setPageSize(10);
		// 设置查第一页
		query.setPageNum(0);
		// 构造 PoiSearch 对象，并设置监听

		PoiSearch poiSearch = new PoiSearch(context, query);
		// Each text change starts its own search, so replies can arrive out of order; the keyword
		// check below keeps only the one for the current text.
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult poiResult, int rCode) {
				// Only a successful result (rCode 0) is handled.
				// Results for a keyword that no longer matches the typed text are ignored.
				if (rCode == 0
						&& keyword.equals(editText.getText().toString().trim())) {
					Tools.Log("poiResult=" + poiResult.toString());
					ArrayList<PoiItem> poiItems = poiResult.getPois();

					// A search with no hits empties the list, so listPOI always belongs to the
					// current keyword.
					listPOI.clear();
					if (poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							// Copies each PoiItem into a PoiBean: title, snippet, area name, city,
							// direction, id, type description, latitude and longitude.
							PoiBean poi = new PoiBean(poiItems.get(i)
									.getTitle(), poiItems.get(i).getSnippet(),
									poiItems.get(i).getAdName(), poiItems.get(i)
											.getCityName(), poiItems.get(i)
											.getDirection(), poiItems.get(i)
											.getPoiId(), poiItems.get(i)
											.getTypeDes(), poiItems.get(i)
											.getLatLonPoint().getLatitude(),
									poiItems.get(i).getLatLonPoint()
											.getLongitude());
							listPOI.add(poi);
						}

					}
					// Refreshes with flag false, the same value used for an empty history.
					adapter.refrushData(listPOI, false);

				}

			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail,
					int resultCode) {
				LogUtils.v(TAG, "点击 = " + poiItemDetail.toString());
			}
		});
		// Runs asynchronously, and the result arrives through the listener above.
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 输入地址自动补充功能
	 * 
	 * @param keyword
	 */
	@SuppressWarnings("unused")
	private void inputSearch(String keyword) {

		// Requests input tips for the keyword within BaseApplication.CityCode. An rCode of 0 marks
		// success, after which each tip's name is collected and the tip is logged.
		Inputtips inputTips = new Inputtips(context,
				new Inputtips.InputtipsListener() {

					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						if (rCode == 0) {// 正确返回
							ArrayList<String> listString = new ArrayList<String>();

							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
								Tools.Log("地址=" + tipList.get(i).toString());
							}
						}
					}
				});
		try {
			inputTips.requestInputtips(keyword, BaseApplication.CityCode);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Waits 2 s and then only stops the list's indicators through LoadMsg.
		BaseApplication.mainHandler.postDelayed(new Runnable() {
			public void run() {
				LoadMsg(0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		BaseApplication.mainHandler.postDelayed(new Runnable() {
			public void run() {
				LoadMsg(1);
			}
		}, 2000);
	}

	/**
	 * 结束刷新和加载
	 * 
	 * @param what
	 *            0 刷新, 1 加载
	 */
	protected void LoadMsg(int what) {
		// Ignores what and always stops both refresh and load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Hides the keyboard, then runs the same checks as the Done key.
		case R.id.btn_search:
			Tools.hideSoftInput(context, editText);
			search();
			break;
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		case R.id.home_address_layout:
			// Setting the text fires afterTextChanged, which starts a POI search for the address
			// title.
			editText.setText(mHomeAddress.getAddressTitle());
			break;
		case R.id.company_address_layout:
			editText.setText(mCompanyAddress.getAddressTitle());
			break;
		default:
			break;
		}
	}

	private void search() {
		// The checks run in order: empty text, then no results (reported as a network error), then
		// no car location. The first one that fails shows a toast and stops.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			ToastUtils.showShort(context, "请选择地址");
			return;
		}

		if (listPOI.size() == 0) {
			ToastUtils.showShort(context, "网络异常！");
			return;
		}

		if (BaseApplication.carLocationInfo == null) {
			ToastUtils.showShort(context, "获取车子的位置失败，无法进行路径规划");
			return;
		}

		Tools.hideSoftInput(context, editText);

		Bundle bundle = new Bundle();
		// Sends every current result, not one chosen item.
		bundle.putSerializable("listPOI", listPOI);
		ScreenSwitch.startActivity(context, DriveRouteAvtivity.class, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back leaves through ScreenSwitch.finishNormal, and the key is consumed.
		case KeyEvent.KEYCODE_BACK:
			// 退出指令
			ScreenSwitch.finishNormal(context);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls finish and drops the stored reference only if it is still set.
		if (context != null) {
			this.finish();
			context = null;
		}
		
	}

}
