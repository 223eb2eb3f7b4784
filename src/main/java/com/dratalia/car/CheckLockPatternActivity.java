/*
 * Lets the user either remove an existing gesture lock by drawing it correctly or set a new one by
 * drawing it twice, depending on a stored "lock is set" flag. Shared preferences hold that flag,
 * the count of wrong attempts and the time a lockout began, so they outlast the activity. Each
 * drawing arrives in onPatternDetected, which updates the view and the preferences. Wrong or
 * too-short drawings go through checkErrorTimes. The fifth wrong attempt starts a three-minute
 * lockout that timeOut counts down once a second on the handler, and onCreate resumes it if it is
 * still running.
 */
package com.dratalia.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.Constants;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.view.LockPatternUtils;
import com.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查手势
 */
public class CheckLockPatternActivity extends BaseActivity {
	private ImageView image_back;//后退
	private LockPatternView lock;
	private TextView tv_msg;//提示信息
	private CheckLockPatternActivity context;
	private TextView tv_title;//头部标题
	public static final int finishCode=0x9000;
	private TextView tv_forget;//忘记密码
	private ImageView lock_view;//锁屏
	/**
	 * Current countdown task, or null when no lockout is ticking; timeOut and onDestroy cancel it
	 * through the handler before dropping it.
	 */
	private Runnable runnableTimeOut;
	private LockPatternUtils lockUtils;

	/**
	 * Holds the first drawing while a new gesture is being set; an empty list means the next
	 * drawing is treated as the first one.
	 */
	private List<LockPatternView.Cell> lastPattern = new ArrayList<LockPatternView.Cell>();//保存第一次的手势
	private Handler handler = new Handler();
	/**
	 * Posted 500 ms after each result so the Correct or Wrong colouring stays visible briefly
	 * before the grid resets.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			lock.clearPattern(); //清除图案
		}
	};
	/**
	 * Lockout length in seconds; the countdown decrements it in place, so it is reset before each
	 * new lockout.
	 */
	private long time = 3 * 60;//密码错误次数过多锁屏时间
	private LockPatternView.OnPatternListener onPatternListener=new  LockPatternView.OnPatternListener(){

		@Override
		public void onPatternStart() {

		}

		@Override
		public void onPatternCleared() {
			Toast.makeText(context,"onPatternCleared",Toast.LENGTH_LONG).show();
					}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null)//没有手势
				return;
			// A set lock means the drawing must match the saved gesture; otherwise the user is
			// building a new one.
			if (UtilSharedPreference.getBooleanValue(context, Constants.getIsLockPattern()))//设置过密码
			{
				// While a lock is set, a drawing of fewer than four cells counts as a wrong
				// attempt toward the lockout.
				if (pattern.size() < 4) {//如果长度小于4则密码太过简单
					checkErrorTimes();
					lock.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lock.postDelayed(mClearPatternRunnable, 500);
				} else if (lockUtils.checkPattern(pattern)) {
					// Clearing the flag and deleting the saved gesture sends the next drawing into
					// the "set new gesture" branch below.
					UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), false);//取消使用手势解锁
					UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);//修改次数为0
					tv_msg.setTextColor(Color.WHITE);
					tv_msg.setText("手势解除成功,请设置新的手势");
					tv_msg.clearAnimation();
					tv_msg.setAnimation(Tools.shakeAnimation(5));
					lock.setDisplayMode(LockPatternView.DisplayMode.Correct);
					lock.postDelayed(mClearPatternRunnable, 500);
					lockUtils.clearLock(context);//删除密码文件
					lastPattern.clear();
					tv_title.setText("请设置新的手势");

				} else {
					checkErrorTimes();
					lock.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lock.postDelayed(mClearPatternRunnable, 500);
				}

			} else {

				// During setup a short drawing does not count as an attempt; checkErrorTimes sees
				// no lock set and only reports it as too simple.
				if (pattern.size() < 4) {
					checkErrorTimes();
					lock.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					lock.postDelayed(mClearPatternRunnable, 500);

				} else {
					if (!lockUtils.savedPatternExists(context)) {
						if (lastPattern.size() == 0) {
							// The flag stays false until the second drawing confirms the first, so
							// leaving halfway sets no lock.
							UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), false);
							lastPattern.addAll(pattern);
							tv_msg.setTextColor(Color.WHITE);
							tv_msg.setText("请再次确认手势");
							UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
							tv_msg.clearAnimation();
							tv_msg.setAnimation(Tools.shakeAnimation(5));
							lock.setDisplayMode(LockPatternView.DisplayMode.Correct);
							lock.postDelayed(mClearPatternRunnable, 500);
						} else {
							// Compares the confirming drawing with the first; only a match saves
							// the gesture and raises the flag.
							if (lockUtils.checkPattern(lastPattern, pattern)) {
								UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), true);
								UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
								lastPattern.clear();
								lockUtils.saveLockPattern(pattern);
								lock.setDisplayMode(LockPatternView.DisplayMode.Correct);
								lock.postDelayed(mClearPatternRunnable, 500);
								tv_msg.setTextColor(Color.WHITE);
								tv_msg.setText("手势设置成功");
								tv_msg.clearAnimation();
								tv_msg.setAnimation(Tools.shakeAnimation(5));
								// After a successful setup, control passes to LockPatternActivity
								// and this screen closes.
								ScreenSwitch.startActivity(context, LockPatternActivity.class, null);
								ScreenSwitch.finishNormal(context);
							} else {
								UtilSharedPreference.saveBoolean(context, Constants.getIsLockPattern(), false);
								UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
								// On a mismatch the first drawing is discarded, so the next
								// drawing starts setup over.
								lastPattern.clear();
								tv_msg.setTextColor(Color.RED);
								tv_msg.setText("两次的手势不一致,请重新设置手势");
								tv_msg.clearAnimation();
								tv_msg.setAnimation(Tools.shakeAnimation(5));
								lock.setDisplayMode(LockPatternView.DisplayMode.Wrong);
								lock.postDelayed(mClearPatternRunnable, 500);
							}

						}
					}
				}


			}

		}
	};

	private void checkErrorTimes() {
		if (!UtilSharedPreference.getBooleanValue(context, Constants.getIsLockPattern()))//未设置密码
		{
			UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
			tv_msg.setTextColor(Color.RED);
			tv_msg.setText("您的密码过于简单");
			tv_msg.clearAnimation();
			tv_msg.setAnimation(Tools.shakeAnimation(5));
		} else {
			int errorTimes = UtilSharedPreference.getIntValue(context, Constants.getLockErrorTimes());
			// The count is checked before it is incremented, so stored values 0 to 3 become 1 to
			// 4, and the fifth wrong attempt locks. Example: stored 2 becomes 3 and shows
			// "还可以输入2次".
			if (errorTimes >= 4) {
				UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), 0);
				Tools.ShowToastTemporary(context, "验证错误,3分钟之内不能操作");
				// The lockout start time is persisted so that onCreate can resume the countdown if
				// the screen is reopened.
				UtilSharedPreference.saveLong(context, Constants.getLockErrorTimeOut(), System.currentTimeMillis());
				time = 3 * 60;//重新计时
				timeOut();
				return;
			}
			errorTimes++;
			tv_msg.setTextColor(Color.RED);
			tv_msg.setText("密码错误，还可以输入" + (5 - errorTimes) + "次");
			tv_msg.clearAnimation();
			tv_msg.setAnimation(Tools.shakeAnimation(5));
			UtilSharedPreference.saveInt(context, Constants.getLockErrorTimes(), errorTimes);
		}
	}

//锁定超时

	private void timeOut() {
		// Cancels any countdown already running so two tasks never decrement time together.
		if (runnableTimeOut != null && handler != null) {
			handler.removeCallbacks(runnableTimeOut);
			runnableTimeOut = null;
		}
		runnableTimeOut = new Runnable() {
			@Override
			public void run() {
				if (runnableTimeOut != null && handler != null) {
					if (time <= 0) {
						handler.removeCallbacks(runnableTimeOut);
						tv_msg.setTextColor(Color.WHITE);
						tv_msg.setText("请输入手势!");
						// Resetting the stored start to 0 makes onCreate's elapsed time huge, so a
						// finished lockout is not resumed.
						UtilSharedPreference.saveLong(context, Constants.getLockErrorTimeOut(), 0);
						lock_view.setVisibility(View.GONE);
						runnableTimeOut = null;
					} else {
						// Decrements before showing, so the first tick of a fresh lockout shows
						// 179 seconds; the task then reposts itself every 1000 ms.
						time--;
						tv_msg.setTextColor(Color.RED);
						tv_msg.setText("账号锁定，请于" + time + "秒之后再试!");
						lock_view.setVisibility(View.VISIBLE);
						handler.postDelayed(this, 1000);
					}

				}
			}
		};
		handler.postDelayed(runnableTimeOut, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setting);
		context = this;
		lockUtils=new LockPatternUtils(context);
		initView();
		//判断是否仍处于锁定时间内
		long lockStartTime = UtilSharedPreference.getLongValue(context, Constants.getLockErrorTimeOut());
		long nowTime = System.currentTimeMillis();
		// A stored start of 0 (no lockout) always falls into the else branch. Example: a lockout
		// that began 60 s ago leaves (180000 − 60000) / 1000 = 120 seconds, and timeOut continues
		// from there.
		if (nowTime - lockStartTime < this.time * 1000) {
			lock_view.setVisibility(View.VISIBLE);
			this.time = ((this.time * 1000) + lockStartTime - nowTime) / 1000;
			timeOut();
		} else {
			lock_view.setVisibility(View.GONE);
		}


	}

//初始化控件

	private void initView() {
		lock_view = (ImageView) findViewById(R.id.lock_view);
		lock_view.setOnClickListener(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		lock = (LockPatternView) findViewById(R.id.lock);
		lock.setOnPatternListener(onPatternListener);//添加监听
		lock.setTactileFeedbackEnabled(true);//提供触觉反馈
		if (!UtilSharedPreference.getBooleanValue(context, Constants.getIsLockPattern())) {
			tv_msg.setText("输入新的手势密码");
			tv_forget.setVisibility(View.GONE);
			tv_title.setText("设置新的手势");
		} else {
			tv_msg.setText("输入原手势密码");
			tv_forget.setVisibility(View.VISIBLE);
			tv_title.setText("解除手势");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				ScreenSwitch.finishNormal(context);
				break;
			case R.id.tv_forget://忘记密码
				ScreenSwitch.startActivity(context, ForgetGestureActivity.class, null);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a started activity returns finishCode as its result.
		if (resultCode == finishCode) {
			ScreenSwitch.finishNormal(context);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep touching views after the activity is gone.
		if (runnableTimeOut != null && handler != null) {
			handler.removeCallbacks(runnableTimeOut);
			runnableTimeOut = null;
		}
	}
}
