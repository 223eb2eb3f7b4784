/*
 * Shows the summary of the most recent car health check and links to the check, fault-clearing and
 * history screens. initDataFromDB fills the view from the first cached HealthHistory, and every
 * onResume asks the server for a single record: page 1 with a page length of 1. The reply is
 * parsed in an AsyncTask that caches the first record on a 200 code. Back on the main thread,
 * response() shows the problem count and check time, starts the frame animation and counts the
 * score up. isLoading keeps a second request from starting while one is in flight.
 */
package com.model;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.HealthHistory;
import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.dratalia.car.CarHealthCheckUpsActivity;
import com.dratalia.car.CarMachineClearFault;
import com.dratalia.car.HealthHistoryActivity;
import com.dratalia.car.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆体检页面业务逻辑
 */
public class CarTestFragmentModel extends BaseModel<ResponseParse<HealthHistory>> implements View.OnClickListener{

	private static final String TAG = CarTestFragmentModel.class.getSimpleName();

	private AnimationDrawable operatingAnim;
	private LinearLayout no_trouble_container;
	private LinearLayout trouble_count_container;
	private ImageView image_load;
	private TextView tv_score;
	private TextView tv_year;
	private TextView tv_time;
	private TextView tv_trouble_count;
	private Button btn_test;
	private Button btn_history;
	private ScrollView scrollView;
	private Runnable mShowScoreRunnable = null;
	private Activity mActivity;
	private View mView;
	private IlinDbHelper mIlinDbHelper;
	/**
	 * Current value of the score count-up; it is reset to 0 only when the count passes its target.
	 */
	private int start = 0;
	/**
	 * Set when the request starts and cleared on cancel, on failure or once the reply is handled,
	 * so repeated onResume calls do not stack requests.
	 */
	private boolean isLoading = false;
	
	public CarTestFragmentModel(Activity activity, View view) {
		super();
		this.mActivity = activity;
		this.mView = view;
		mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void onResume() {
		super.onResume();
		requestData();
	}
	
	@Override
	protected void findViewById() {
		scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
		image_load = (ImageView) mView.findViewById(R.id.image_load);
		tv_score = (TextView) mView.findViewById(R.id.tv_score);
		tv_year = (TextView) mView.findViewById(R.id.tv_year);
		tv_time = (TextView) mView.findViewById(R.id.tv_time);
		trouble_count_container = (LinearLayout) mView.findViewById(R.id.trouble_count_container);
		no_trouble_container = (LinearLayout) mView.findViewById(R.id.no_trouble_container);
		tv_trouble_count = (TextView) mView.findViewById(R.id.tv_trouble_count);
		btn_test = (Button) mView.findViewById(R.id.btn_test);
		btn_history = (Button) mView.findViewById(R.id.btn_history);
	}
	
	@Override
	protected void setListenr() {
		trouble_count_container.setOnClickListener(this);
		btn_test.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		
		// Posted so the scroll runs once the view has been laid out and the content height is
		// known.
		scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });  
	}

	@Override
	public void initDataFromDB() {
		// The cached score is shown as is, without the count-up animation used for fresh data.
		HealthHistory healthHistory = mIlinDbHelper.queryFirst(HealthHistory.class);
		if (healthHistory != null) {
			showHealthCheckScoreToView(healthHistory);
			tv_score.setText("" + healthHistory.getScore());
		}
	}
	
	/**
	 * 显示体检信息
	 * @param healthHistory
	 */
	private void showHealthCheckScoreToView(HealthHistory healthHistory) {
		if (healthHistory != null) {
			try {
				// A count of 0 shows the no-trouble view; otherwise the clickable container shows
				// the count.
				if (healthHistory.getProblems() == 0) {
					trouble_count_container.setVisibility(View.GONE);
					no_trouble_container.setVisibility(View.VISIBLE);
				} else {
					trouble_count_container.setVisibility(View.VISIBLE);
					no_trouble_container.setVisibility(View.GONE);
					tv_trouble_count.setText("" + healthHistory.getProblems());
				}
				String time = healthHistory.getTime();
				if (!TextUtils.isEmpty(time)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
					// The stored time is epoch milliseconds held as a string; a non-numeric value
					// throws, which the catch below swallows, leaving the date fields unchanged.
					Date date = new Date(Long.parseLong(time));
					String formatTime = format.format(date);
					// The pattern's only hyphen separates the date from the clock, so split gives
					// the yyyy.MM.dd part and the HH:mm:ss part.
					String[] split = formatTime.split("-");
					tv_year.setText(split[0]);
					tv_time.setText(split[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startImageLoadRotate() {
		image_load.clearAnimation();
		// The cast requires this drawable to be a frame animation; it is started here and stopped
		// when the count-up ends.
		image_load.setImageResource(R.drawable.image_load);
		operatingAnim = (AnimationDrawable) image_load.getDrawable();
		operatingAnim.start();
	}
	
	private void stopImageLoadRotate() {
		image_load.clearAnimation();
		if (operatingAnim != null) {
			operatingAnim.stop();
		}
	}
	
	private void initProgress(final int score) {
		// Cancelling the pending tick keeps two count-ups from writing to tv_score at once.
		if (mShowScoreRunnable != null) {
			tv_score.removeCallbacks(mShowScoreRunnable);
		}
		mShowScoreRunnable = new Runnable() {
			@Override
			public void run() {
				// The value is shown before it is increased; once it passes score, the exact score
				// is written. For a score of 0 the first step of 1 passes it, so the display ends
				// at 0.
				tv_score.setText("" + start);
	            // Math.random() is in [0, 1), so each step is above score/10 and at most score/5.
	            // For 90 that is about 9 to 18 per 500 ms tick, so roughly 5 to 10 ticks. The int
	            // cast drops the fraction, and each step is at least 1.
	            start += Math.max(1, (int) (score /(5*(Math.random()+1))));//每次增加一个随机数，让增加有卡顿的视觉效果
	            if (start > score) {
	                tv_score.setText("" + score);
	                start = 0;
	                stopImageLoadRotate();
	            } else {
	            	tv_score.postDelayed(this, 500);
	            }
			}
		};
		// The first tick runs after 100 ms and later ones every 500 ms.
		tv_score.postDelayed(mShowScoreRunnable, 100);
	}
	
	private void requestLatestCarHealthCheckMsg() {
		if (isLoading) {
			LogUtils.v(TAG, "requestHealthHistoryMsgs isLoading == true");
			return;
		}
		try {
			String accountId = BaseApplication.getInstance().getCurrentUserAccountId();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountId", accountId);
			// One record on the first page is the latest check.
			params.put("pageLength", String.valueOf(1));
			params.put("jumpPage", String.valueOf(1));
			NetWorkUtils.postToService(mActivity, "https://appapi.vehicle-service.example/car-exam-list", params, new NetWorkUtils.RequestCallBackListener() {
				@Override
				public void onStart(long total) {
					isLoading = true;
				}
				@Override
				public void onSuccess(String result) {
					LogUtils.v(TAG, "requestHealthHistoryMsgs() onSuccess() result = " + result);
					// The body is trimmed before parsing.
					new RequestLatestHealthCheckTask().execute(result.trim());
				}
				@Override
				public void onCancelled(Exception e) {
					LogUtils.e(TAG, "requestHealthHistoryMsgs() onCancelled e = " + e);
					isLoading = false;
				}
				@Override
				public void onFailure(Exception e, String msg) {
					LogUtils.e(TAG, "requestHealthHistoryMsgs() onFailure e = " + e + " s = " + msg);
					isLoading = false;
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
	 * 文本内部异步请求线程
	 */
	private class RequestLatestHealthCheckTask extends AsyncTask<String, Void, ResponseParse<HealthHistory>> {
		@Override
		protected ResponseParse<HealthHistory> doInBackground(String... params) {
			String result = params[0];
			ResponseParse<HealthHistory> responseParse = JsonParser.getCarHealthHistoryMessages(result);
			// saveData runs here on the background thread, before response() runs on the main
			// thread.
			if (responseParse.getCode() == 200) {
				saveData(responseParse);
			}
			return responseParse;
		}
		@Override
		protected void onPostExecute(ResponseParse<HealthHistory> healthHistoryResponseParse) {
			// Cleared before the reply is handled, so even a null result allows the next request.
			isLoading = false;
			if (healthHistoryResponseParse != null) {
				response(healthHistoryResponseParse);
			} else {
				LogUtils.e(TAG, "RequestHealthHistoryMsgsTask healthHistoryResponseParse == null");
			}
		}
	}
	
	@Override
	public void requestData(String... params) {
		requestLatestCarHealthCheckMsg();
	}
	
	@Override
	public void response(ResponseParse<HealthHistory> response) {
		String errorMsg = response.getErrorMsg();
		if (response.getCode() != 200) {
			ToastUtils.showShort(mActivity, errorMsg);
		} else if (!response.getDataList().isEmpty()) {
			HealthHistory healthHistory = response.getDataList().get(0);
			startImageLoadRotate();
			showHealthCheckScoreToView(healthHistory);
			initProgress(healthHistory.getScore());
		}
	}
	
	@Override
	public void saveData(ResponseParse<HealthHistory> response) {
		if (!response.getDataList().isEmpty()) {
			// Only the first record is cached, and initDataFromDB reads it back with queryFirst.
			mIlinDbHelper.saveOrUpdate(response.getDataList().get(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			ScreenSwitch.startActivity(mActivity, CarHealthCheckUpsActivity.class, null);
			break;
		case R.id.trouble_count_container:
			ScreenSwitch.startActivity(mActivity, CarMachineClearFault.class, null);
			break;
		case R.id.btn_history:
			ScreenSwitch.startActivity(mActivity, HealthHistoryActivity.class, null);
			break;
		default:
			break;
		}
	}
}
