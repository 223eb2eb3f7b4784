/*
 * Shows fault codes from the latest car exam and lets the user clear them. Both requests post the
 * account id, the current time in milliseconds as requestId and, when a stored exam history
 * exists, its id as examId. A "00" load result is filtered to rows with a nonzero score and shown
 * through ClearfaultAdapter. A "00" clear result opens a dialog whose button closes the activity.
 * Any other code shows the server's errorMsg as a toast, and unparsable JSON shows a fixed
 * message.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.adapter.ClearfaultAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CarHealthBean;
import com.bean.FaultList;
import com.bean.HealthHistory;
import com.utils.JsonParse.JsonParser;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.yolanda.nohttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:清除故障码
 */


public class CarMachineClearFault extends BaseActivity {
	private CarMachineClearFault context;
	private ListView lv_fault;
	private CarHealthBean bean;
	private List<CarHealthBean> listClear;
	private ClearfaultAdapter adapter;
	/**
	 * Holds the most recent request. Each load or clear call overwrites it.
	 */
	private Request<String> post;
	private AlertDialog myDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.car_cachine_clearfault);
		initView();
	}

	private void initView() {
		lv_fault=(ListView)findViewById(R.id.lv_fault);
		// If building the request throws, the error is only printed and the list stays empty.
		try {
			loadFaults();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(context);
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					clearFault();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 获取测试诊断结果详情
	 *
	 * @throws Exception
	 */
	private void loadFaults() throws Exception {
		HealthHistory healthHistory = Tools.getCarTestHistory(context);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", BaseApplication.user.getAccountId());
		map.put("requestId", System.currentTimeMillis());

		// Without a stored exam history, no examId is sent.
		if (healthHistory != null) {
			map.put("examId", healthHistory.getId());
		}

		post = NetWorkUtils
				.postToService(context, "https://appapi.vendor.example/car-exam-s",
						map, new NetWorkUtils.RequestCallBackListener() {

							@Override
							public void onSuccess(String result) {
								Log.e("", "" + result);
								try {
									SimpleArrayMap<String, Object> detailMessage = JsonParser
											.getCarHealthDetailMessage(result
													.trim());
									String resultCode = (String) detailMessage
											.get("resultCode");
									String resultMsg = (String) detailMessage
											.get("errorMsg");
									// "00" is the only success code; anything else shows errorMsg.
									if ("00".equals(resultCode)) {
										Log.e("", "" + detailMessage);
										List<CarHealthBean> list = (List<CarHealthBean>) detailMessage.get("list");

										FaultList faultList= new FaultList();
										List<FaultList> faultListby = new ArrayList<FaultList>();
										listClear = new ArrayList();

										// Rows with score 0 are skipped, and the rest are copied
										// into new beans that keep only system and event. For
										// example, scores 0, 5 and 2 produce two list rows.
										for (int i = 0; i < list.size(); i++) {
											if (list.get(i).getScore() == 0) {

											} else {

												bean = new CarHealthBean();
												bean.setSystem(list.get(i).getSystem());
												bean.setEvent(list.get(i).getEvent());
												listClear.add(bean);
											}
										}
										// A new adapter is built for each successful response,
										// replacing any earlier list.
										adapter = new ClearfaultAdapter(context,listClear);
										lv_fault.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									} else {
										Tools.ShowToast(context, resultMsg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Tools.ShowToastTemporary(context, "服务器数据异常");
								}

							}

							@Override
							public void onStart(long arg0) {

							}

							@Override
							public void onLoading(int current, int total,
												  long arg2) {

							}

							// 请求失败
							@Override
							public void onFailure(Exception error,
												  String message) {
								// The message shown comes from NetWorkUtils' failure callback.
								Tools.ShowToast(context, message);
							}

							@Override
							public void onCancelled(Exception arg0) {

							}
						});
	}



	/**
	 * clearfault
	 */
	private void clearFault() throws Exception {

		// Builds the same body as loadFaults but posts it to the clear endpoint.
		HealthHistory healthHistory = Tools.getCarTestHistory(context);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", BaseApplication.user.getAccountId());
		map.put("requestId", System.currentTimeMillis());

		if (healthHistory != null) {
			map.put("examId", healthHistory.getId());
		}
		post = NetWorkUtils.postToService(context, "https://appapi.vendor.example/car-examfault-c", map,
				new NetWorkUtils.RequestCallBackListener() {
					@Override
					public void onStart(long l) {
						// The dialog opens only after the response reports success.
					}
					@Override
					public void onFailure(Exception error,
												  String message) {
						Tools.ShowToast(context, message);
					}

					@Override
					public void onLoading(int current, int total,
												  long arg2) {
					}
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result.trim());
							// Only resultCode "00" opens the confirmation dialog. Other codes show
							// errorMsg, which optString turns into "" when it is absent.
							if ("00".equals(json.optString("resultCode"))) {
								showSureDialog(context);
							} else {
								Tools.ShowToast(context, json.optString("errorMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Tools.ShowToastTemporary(context, "服务器数据异常");
						}
					}
					@Override
					public void onCancelled(Exception arg0) {
					}


				});
	}

	/**
	 * 确定对话框
	 *
	 * @param context
	 */
	public void showSureDialog(Context context) {
		// On an AlertDialog, setContentView on the window has to follow show(). If it ran earlier,
		// AlertDialog would install its own layout over the custom one.
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.my_dialog_cleardault);
		Window window = myDialog.getWindow();
		window.findViewById(R.id.btn_clear)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The context passed in must be an Activity, or this cast throws when the
						// button is tapped.
						ScreenSwitch.finish((Activity) context);
					}
				});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// context is never cleared in this class, so this check always passes when reached.
		if (context != null) {
			finish();
		}
	}
}
