/*
 * Drives the car health check screen: it either orders a new remote check or loads the results of
 * an earlier one, and reports progress through the button text and a spinning image. With no check
 * id it posts a re-check order, stores the order time under "car_test_time" on a 200 reply, and
 * runs a one-minute countdown. With an id it fetches that check's items, caches them, and reveals
 * them one at a time while adding each item's score to a running total that starts at 100. Both
 * network replies are parsed in AsyncTasks and end in setBtnOKState, whose end states stop the
 * countdown and spinner, re-enable the button and reset the stored time to 0.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.HealthCheckAdapter;
import com.base.BaseApplication;
import com.bean.CarHealthBean;
import com.bean.HealthHistory;
import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.dratalia.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarHealthCheckFragmentModel extends BaseModel<ResponseParse<HealthHistory>> implements View.OnClickListener, BaseApplication.MessageAccepteListener{
	private static final String TAG = CarHealthCheckFragmentModel.class.getSimpleName();

	public static final String CHECK_ID = "check_id";
	private ImageView image_back;
	private ImageView image_load;
	private TextView tv_score;
	private ListView listView;
	private Button btn_ok;
	private Activity mActivity;
	private View mView;
	/**
	 * Pending countdown tick posted on btn_ok; it is kept so that later state changes can remove
	 * it before posting a new one or ending the check.
	 */
	private Runnable mBtnOkRunnable;
	//默认1分钟后
	private int mLeftSecond = 60;
	/**
	 * Id of an earlier check passed in the bundle; when it is null or empty the screen orders a
	 * new check instead of loading results.
	 */
	private String mCheckId;
	/**
	 * Running total shown in tv_score; it starts at 100 and each revealed item's score is added to
	 * it.
	 */
	private int mScore = 100;
	private HealthCheckAdapter mHealthCheckAdapter;
	private IlinDbHelper mIlinDbHelper;
	
	public CarHealthCheckFragmentModel(Activity activity, View view, Bundle bundle) {
		super();
		this.mActivity = activity;
		this.mView = view;
		// A null bundle leaves mCheckId null, which selects the re-check path in initDataFromDB
		// and requestData.
		if (bundle != null) {
			mCheckId = bundle.getString(CHECK_ID);
		}
		mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	protected void findViewById() {
		image_back = (ImageView) mView.findViewById(R.id.image_back);
		image_load = (ImageView) mView.findViewById(R.id.image_load);
		tv_score = (TextView) mView.findViewById(R.id.tv_score);
		listView = (ListView) mView.findViewById(com.alvoria.R.id.listView);
		btn_ok = (Button) mView.findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListenr() {
		image_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		
		// The result animation adds items through this adapter, so it has to exist before results
		// arrive.
		mHealthCheckAdapter = new HealthCheckAdapter(mActivity);
		listView.setAdapter(mHealthCheckAdapter);
	}

	@Override
	public void initDataFromDB() {
		// Without a check id, a re-check ordered less than a minute ago is resumed rather than
		// ordered again, by comparing the stored order time with now.
		if (TextUtils.isEmpty(mCheckId)) {
			long begTestTime = UtilSharedPreference.getLongValue(mActivity, "car_test_time");
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - begTestTime;
			if (diff < 60 * 1000) {
				// Integer division drops the fraction: 20,500 ms elapsed gives (60,000 - 20,500) /
				// 1000 = 39 seconds left. A stored time of 0 makes diff far larger than a minute,
				// so a cleared time always leads to a new order.
				mLeftSecond = (int) ((60 * 1000 - diff) / 1000);
				setBtnOKState(BtnOkState.CHECKING);
			} else {
				requestData();
			}
		} else {
			requestData();
		}
	}

	@Override
	public void requestData(String... params) {
		if (TextUtils.isEmpty(mCheckId)) {
			//1.发送车辆重新检测消息
			requestReCheckCar();
		} else {
			//2.直接获取检测历史信息
			requestCheckCarInfoById();
		}
	}
	
	@Override
	public void response(ResponseParse<HealthHistory> response) {
	}
	
	@Override
	public void saveData(ResponseParse<HealthHistory> response) {
	}

	@Override
	public void onClick(View v) {
		// Both the back image and the OK button close the screen; the OK button only reacts while
		// it has this listener, which the countdown removes and the end states restore.
		switch (v.getId()) {
		case R.id.image_back:
			mActivity.finish();
			break;
		case R.id.btn_ok:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void accepteMessage(String message) {
	}
	
	/**
	 * 根据checkId显示检测信息
	 */
	private void requestCheckCarInfoById() {
		if (TextUtils.isEmpty(mCheckId)) {
			return;
		}
		try {
			String accountId = BaseApplication.getInstance().getCurrentUserAccountId();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountId", accountId);
			// The server looks up the stored check by this id together with the current account.
			params.put("examId", mCheckId);
			NetWorkUtils.postToService(mActivity, "https://appapi.vehicle-service.example/car-exam", params, new NetWorkUtils.RequestCallBackListener() {
				@Override
				public void onStart(long total) {
					// onStart switches the button to the fetching text and starts the spinner
					// while the request is in flight.
					setBtnOKState(BtnOkState.CHECK_FINISH_GETING_CHECK_INFO);
				}
				@Override
				public void onSuccess(String result) {
					LogUtils.v(TAG, "requstCheckCarInfoById() onSuccess() result = " + result);
					// Parsing and caching run off the main thread; the task reports back on the
					// main thread in onPostExecute.
					new RequestCarCheckInfoTask().execute(result);
				}
				@Override
				public void onCancelled(Exception e) {
					// Cancellation and failure both end in NET_ERO, which stops the spinner and
					// resets the stored order time.
					setBtnOKState(BtnOkState.NET_ERO);
					LogUtils.e(TAG, "requstCheckCarInfoById() onFailure() e = " + e);
				}
				@Override
				public void onFailure(Exception error, String msg) {
					setBtnOKState(BtnOkState.NET_ERO);
					LogUtils.e(TAG, "requstCheckCarInfoById() onFailure() error = " + error);
				}
				@Override
				public void onLoading(int ratio, int total, long current) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 代码内部异步请求线程
	 */
	private class RequestCarCheckInfoTask extends AsyncTask<String, Void, ResponseParse<HealthHistory>> {
		@Override
		protected ResponseParse<HealthHistory> doInBackground(String... params) {
			ResponseParse<HealthHistory> responseParse = null;
			String result = params[0];
			responseParse = JsonParser.getCarHealthHistoryMessages(result);
			try {
				// Only a 200 reply is cached through Tools.saveCarTestHistory, and any exception
				// from that is printed and swallowed so the parsed reply is still returned.
				if (responseParse.getCode() == 200) {
					save(responseParse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseParse;
		}
		@Override
		protected void onPostExecute(ResponseParse<HealthHistory> response) {
			// A null parse result is treated like a network error.
			if (response != null) {
				response(response);
			} else {
				setBtnOKState(BtnOkState.NET_ERO);
			}
		}
		private void response(ResponseParse<HealthHistory> response) {
			int code = response.getCode();
			String errorMsg = response.getErrorMsg();
			if (200 == code) {
				HealthHistory healthHistory = response.getData();
				// Items are only animated when both the data and its list are present; a 200 reply
				// without them simply finishes.
				if (healthHistory != null) {
					List<CarHealthBean> list = healthHistory.getList();
					if (list != null) {
						doAnimationShowData(list);
					}
				}
			} else {
				ToastUtils.showShort(mActivity, errorMsg);
			}
			// FINISH is set for success and for error codes alike, after any toast.
			setBtnOKState(BtnOkState.FINISH);
		}
		private void save(ResponseParse<HealthHistory> response) {
			HealthHistory healthHistory = response.getData();
			if (healthHistory != null) {
				Tools.saveCarTestHistory(mActivity, healthHistory);
			}
		}
	}
	
	/**
	 * 车辆重新检测
	 */
	private void requestReCheckCar() {
		Map<String, Object> params = new HashMap<String, Object>();
		String accountId = BaseApplication.getInstance().getCurrentUserAccountId();
		try {
			params.put("accountId", accountId);
			// The current time in milliseconds serves as the request id for the order.
			params.put("requestId", String.valueOf(System.currentTimeMillis()));
			NetWorkUtils.postToService(mActivity, "https://appapi.vehicle-service.example/car-exam-r", params, new NetWorkUtils.RequestCallBackListener() {
				@Override
				public void onStart(long total) {
					// ORDERING shows the submitting text and spins the image while the order is in
					// flight.
					setBtnOKState(BtnOkState.ORDERING);
				}
				@Override
				public void onSuccess(String result) {
					LogUtils.v(TAG, "requestReCheckCar() onSuccess() result = " + result);
					new RequestCheckCarTask().execute(result);
				}
				@Override
				public void onCancelled(Exception e) {
					setBtnOKState(BtnOkState.NET_ERO);
					LogUtils.v(TAG, "requestReCheckCar() onFailure() e = " + e);
				}
				@Override
				public void onFailure(Exception error, String msg) {
					setBtnOKState(BtnOkState.NET_ERO);
					LogUtils.v(TAG, "requestReCheckCar() onFailure() error = " + error);
				}
				@Override
				public void onLoading(int ratio, int total, long current) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 代码内部异步请求线程
	 */
	private class RequestCheckCarTask extends AsyncTask<String, Void, ResponseParse> {
		@Override
		protected ResponseParse doInBackground(String... params) {
			String result = params[0];
			ResponseParse responseParse = JsonParser.getCarHealthHistoryMessages(result);
			// The order time is stored only for a 200 reply, which lets a reopened screen resume
			// the countdown.
			if (responseParse.getCode() == 200) {
				save(responseParse);
			}
			return responseParse;
		}
		@Override
		protected void onPostExecute(ResponseParse response) {
			if (response != null) {
				response(response);
			} else {
				setBtnOKState(BtnOkState.NET_ERO);
			}
		}
		private void response(ResponseParse response) {
			int code = response.getCode();
			String errorMsg = response.getErrorMsg();
			if (200 == code) {
				// An accepted order starts the one-minute countdown; this task does not fetch the
				// results themselves.
				setBtnOKState(BtnOkState.CHECKING);
			} else {
				ToastUtils.showShort(mActivity, errorMsg);
				setBtnOKState(BtnOkState.FINISH);
			}
		}
		private void save(ResponseParse response) {
			//设置下次体检时间
			// Records when the order was accepted. initDataFromDB reads this back to resume the
			// countdown if the page is reopened within the minute.
			UtilSharedPreference.saveLong(mActivity, "car_test_time", System.currentTimeMillis());
		}
	}
	
	/**
	 * States of the check as shown on the OK button: the first three keep the spinner running, the
	 * other four are end states.
	 */
	private enum BtnOkState{
		ORDERING,
		CHECKING,
		CHECK_FINISH_GETING_CHECK_INFO,
		FINISH,
		CAR_STALL,
		NET_ERO,
		NO_PUSH_MSG;
	}
	
	/**
	 * Every end state cancels the countdown tick, stops the spinner, restores the click listener
	 * and writes 0 to car_test_time, so the next visit orders a fresh check rather than resuming.
	 */
	private void setBtnOKState(BtnOkState state) {
		if (state == BtnOkState.ORDERING) {
			startRotate();
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("正在提交体检指令");
		} else if (state == BtnOkState.CHECKING) {
			startRotate();
			// CHECKING sets no text itself; the countdown's first tick, posted right away, writes
			// it.
			startTimeOut();
		} else if (state == BtnOkState.CHECK_FINISH_GETING_CHECK_INFO) {
			startRotate();
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("正在获取体检信息");
		} else if (state == BtnOkState.FINISH) {
			if (mBtnOkRunnable != null) {
				btn_ok.removeCallbacks(mBtnOkRunnable);
			}
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("完成");
			stopRotate();
			btn_ok.setOnClickListener(this);
			//清除检测时间，供新检测服务
			UtilSharedPreference.saveLong(mActivity, "car_test_time", 0L);
		} else if (state == BtnOkState.CAR_STALL) {//未打火
			if (mBtnOkRunnable != null) {
				btn_ok.removeCallbacks(mBtnOkRunnable);
			}
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("请在打火状态体检!");
			stopRotate();
			btn_ok.setOnClickListener(this);
			//清除检测时间，供新检测服务
			UtilSharedPreference.saveLong(mActivity, "car_test_time", 0L);
		} else if (state == BtnOkState.NET_ERO) {//网络错误
			if (mBtnOkRunnable != null) {
				btn_ok.removeCallbacks(mBtnOkRunnable);
			}
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("网络错误,请检测网络!");
			stopRotate();
			btn_ok.setOnClickListener(this);
			//清除检测时间，供新检测服务
			UtilSharedPreference.saveLong(mActivity, "car_test_time", 0L);
		}  else if (state == BtnOkState.NO_PUSH_MSG) {//未获得体检信息返回
			if (mBtnOkRunnable != null) {
				btn_ok.removeCallbacks(mBtnOkRunnable);
			}
			btn_ok.setBackgroundResource(R.drawable.car_health_ok);
			btn_ok.setText("无体检信息返回!");
			stopRotate();
			btn_ok.setOnClickListener(this);
			//清除检测时间，供新检测服务
			UtilSharedPreference.saveLong(mActivity, "car_test_time", 0L);
		}
	}
	
	private void startRotate() {
		Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate);
		// The duration from the animation resource is replaced with 800 ms per turn, and a linear
		// interpolator keeps the speed constant.
		operatingAnim.setDuration(800);
		operatingAnim.setInterpolator(new LinearInterpolator());
		image_load.startAnimation(operatingAnim);
	}
	
	private void stopRotate() {
		image_load.clearAnimation();
	}
	
	private void startTimeOut() {
		// Removing the old tick first keeps only one countdown running if CHECKING is entered
		// twice.
		if (mBtnOkRunnable != null) {
			btn_ok.removeCallbacks(mBtnOkRunnable);
		}
		mBtnOkRunnable = new Runnable() {
			@Override
			public void run() {
				// Each tick decrements before displaying, so from 60 the button first shows 59 and
				// reaches 0 after 60 ticks one second apart; the tick after that ends in
				// NO_PUSH_MSG.
				if (mLeftSecond > 0) {
					mLeftSecond--;
					btn_ok.setBackgroundResource(R.drawable.car_health_load);
					btn_ok.setText("正在检测,请稍等(" + mLeftSecond + ")");
					// The listener is cleared on every tick so the button cannot close the screen
					// during the countdown.
					btn_ok.setOnClickListener(null);
					btn_ok.postDelayed(this, 1 * 1000);
				} else {
					setBtnOKState(BtnOkState.NO_PUSH_MSG);
				}
			}
		};
		btn_ok.post(mBtnOkRunnable);
	}
	
	private void doAnimationShowData(List<CarHealthBean> list) {
		// The items are copied so that removing them one at a time leaves the caller's list
		// untouched.
		final List<CarHealthBean> pendingData = new ArrayList<CarHealthBean>();
		pendingData.addAll(list);
		final List<CarHealthBean> showData = new ArrayList<CarHealthBean>();
		//每隔500毫秒显示一条数据
		final int time = 500;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (pendingData.size() > 0) {
					CarHealthBean carHealthBean = pendingData.get(0);
					//计算 -1 -0.5 -0.1之类扣分
					mScore += carHealthBean.getScore();
					tv_score.setText("" + mScore);
					showData.add(carHealthBean);
					pendingData.remove(0);
					// The whole growing list is handed to the adapter on each tick, not just the
					// new item.
					mHealthCheckAdapter.addData(showData, false);
					listView.smoothScrollToPosition(listView.getCount() - 1);
					//循环
					listView.postDelayed(this, time);
				} else {
					//结束
					listView.removeCallbacks(this);
				}
			}
		};
		//等待500毫秒后开始显示数据信息
		int delayMillis = 500;
		// With three items, the first appears at 500 ms and the others at 1000 and 1500 ms; the
		// run at 2000 ms finds the queue empty and stops.
		listView.postDelayed(runnable, delayMillis);
	}
	
}
