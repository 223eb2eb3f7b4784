/*
 * Runs the gesture-unlock screen: a drawn pattern is checked through `lockUtils`, and wrong
 * attempts are counted in shared preferences. The fifth consecutive failure locks input for three
 * minutes. The lock start time is also persisted, so `onCreate` can resume a countdown that was
 * still running when the screen was last closed. A correct pattern resets the failure count and
 * closes the screen. `timeOut` drives a one-second `Handler` loop that decrements `time`, and
 * `onDestroy` removes that loop.
 */
package com.dratalia.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.view.LockPatternUtils;
import com.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockPatternActivity extends BaseActivity {

	private LockPatternActivity context;
	private LockPatternView mLockPatternView;
	private List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
	/**
	 * Posted one second after each result so the green or red pattern stays visible briefly before
	 * the view resets.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
		}
	};
	private List<LockPatternView.Cell> lastPattern = new ArrayList<LockPatternView.Cell>();
	private TextView tv_msg, tv_title, tv_forget;
	private ImageView image_back, lock_view;
	private LockPatternUtils lockUtils;

	private LockPatternView.OnPatternListener onPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// A null pattern is ignored without showing feedback or counting an attempt.
			if (pattern == null) {
				return;
			}
			// Patterns shorter than four cells are rejected with a message but do not count toward
			// the failure limit.
			if (pattern.size() < 4) {
				Toast.makeText(context, "最少需要4个点", Toast.LENGTH_LONG).show();
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			} else {
				boolean isCorrect = lockUtils.checkPattern(pattern);
				if (isCorrect) {
					// On success the stored failure count is reset before leaving, so the next
					// lock screen starts with all five attempts.
					BaseApplication.isAppOnForeground = true;
					UtilSharedPreference.saveInt(context,
							Constants.getLockErrorTimes(), 0);// 重置错误次数
					Toast.makeText(context, "解锁成功", Toast.LENGTH_LONG).show();
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
					ScreenSwitch.finishNormal(context);
				} else {
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
					// Only a full-length wrong pattern reaches the failure counter.
					checkErrorTimes();
				}
			}
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternCleared() {
			Toast.makeText(context, "onPatternCleared", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Seconds. This holds the full lock length until a countdown starts; from then on it holds the
	 * seconds still remaining.
	 */
	private long time = 60 * 3;// 错误次数过多后，锁多少秒
	private Handler handler = new Handler();
	private Runnable runnableTimeOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
		context = this;
		lockUtils = new LockPatternUtils(context);
		initView();
		// The stored value is the wall-clock millisecond at which the current lock began.
		long lockStartTime = UtilSharedPreference.getLongValue(context,
				Constants.getLockErrorTimeOut());
		long nowTime = System.currentTimeMillis();
		// A stored start of 0, as written when a countdown ends, makes the difference far larger
		// than the window, so the screen opens unlocked.
		if (nowTime - lockStartTime < time * 1000) {
			lock_view.setVisibility(View.VISIBLE);
			// Shrinks `time` to what is left of the window. For example, a lock that began 30,000
			// ms ago gives (180,000 − 30,000) / 1000 = 150 seconds.
			time = (time * 1000 + lockStartTime - nowTime) / 1000;
			timeOut();
		} else {
			lock_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts or restarts the lock countdown from the current `time`, ticking once per second on
	 * the main thread until it reaches zero.
	 */
	private void timeOut() {
		// Cancels any countdown already queued, so two loops never decrement `time` at once.
		if (runnableTimeOut != null && handler != null) {
			handler.removeCallbacks(runnableTimeOut);
			runnableTimeOut = null;
		}
		runnableTimeOut = new Runnable() {
			@Override
			public void run() {
				if (runnableTimeOut != null && handler != null) {
					// The value is decremented before it is shown, so a 150-second remainder first
					// displays 149.
					if (time > 0) {
						time--;
						tv_msg.setTextColor(Color.RED);
						tv_msg.setText("账号锁定，请于" + time + "秒之后再试!");
						lock_view.setVisibility(View.VISIBLE);
						handler.postDelayed(this, 1000);
					} else {
						// At zero, the stored lock start is cleared and the overlay hidden, so a
						// later `onCreate` will not lock again.
						handler.removeCallbacks(runnableTimeOut);
						tv_msg.setTextColor(Color.WHITE);
						tv_msg.setText("请输入手势!");
						UtilSharedPreference.saveLong(context,
								Constants.getLockErrorTimeOut(), 0);// 重置锁定时间
						lock_view.setVisibility(View.GONE);
						runnableTimeOut = null;
					}
				}
			}
		};
		// A delay of 0 makes the first tick run at once instead of one second later.
		handler.postDelayed(runnableTimeOut, 0);

	}

	private void initView() {
		lock_view = (ImageView) findViewById(R.id.lock_view);
		lock_view.setOnClickListener(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		mLockPatternView = (LockPatternView) findViewById(R.id.lock);
		mLockPatternView.setOnPatternListener(onPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	/**
	 * 检测错误次数
	 */
	private void checkErrorTimes() {
		// The stored count runs from 0 to 4. Counts 0 to 3 are incremented, while a stored 4 means
		// this is the fifth failure and triggers the lock.
		int errorTimes = UtilSharedPreference.getIntValue(context,
				Constants.getLockErrorTimes());
		if (errorTimes >= 4) {
			UtilSharedPreference.saveInt(context,
					Constants.getLockErrorTimes(), 0);
			Tools.ShowToastTemporary(context, "验证错误,3分钟之内不能操作");
			UtilSharedPreference.saveLong(context,
					Constants.getLockErrorTimeOut(), System.currentTimeMillis());
			// Restored to the full three minutes because `onCreate` may have shrunk `time` to a
			// resumed remainder.
			this.time = 60 * 3;// 重新开始锁定倒计时
			timeOut();
		} else {
			errorTimes = errorTimes + 1;
			tv_msg.setTextColor(Color.RED);
			// For example, a stored count of 2 becomes 3 and the message reports 5 − 3 = 2
			// attempts left.
			tv_msg.setText("密码错误，还可以输入" + (5 - errorTimes) + "次");
			tv_msg.clearAnimation();
			tv_msg.setAnimation(Tools.shakeAnimation(5));
			UtilSharedPreference.saveInt(context,
					Constants.getLockErrorTimes(), errorTimes);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget:
			ScreenSwitch.startActivity(context, ForgetGestureActivity.class,
					null);
			break;
		case R.id.image_back:
			ScreenSwitch.finishNormal(context);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The verification screen's finish code closes this screen as well.
		if (resultCode == CheckLockPatternActivity.finishCode) {
			ScreenSwitch.finishNormal(context);
		}
	}

	private boolean isQuit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first Back press arms a two-second window; a second press inside it finishes
			// every activity and ends the process.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the `Timer` thread, disarming the double-press window and
						// stopping the timer.
						isQuit = false;
						timer.cancel();
					}
				};
				timer.schedule(task, 2000);
			} else {
				ScreenSwitch.finishNormal(context);
				BaseApplication.getInstance().finishAll();
				System.exit(1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it cannot touch views or preferences after the activity is gone.
		if (runnableTimeOut != null && handler != null) {
			handler.removeCallbacks(runnableTimeOut);
			runnableTimeOut = null;
		}
		if (context != null) {
			finish();
			context = null;
		}
	}

}
