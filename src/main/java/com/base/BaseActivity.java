/*
 * Base screen that enters each activity into several process-wide registries and undoes that on
 * destroy. onCreate tints the status bar, adds the activity to the static stack, to
 * BaseApplication's activity list and to its message listeners, and registers a receiver that
 * finishes the screen on the "action.finish.activity" broadcast; onDestroy removes it from all of
 * these and unregisters the receiver. onStop and onResume share BaseApplication.isAppOnForeground:
 * onStop clears it when the app leaves the foreground, and a later qualifying onResume may show
 * the lock pattern screen. A tap outside a focused EditText hides the soft keyboard.
 */
package com.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.dratalia.car.ForgetGestureActivity;
import com.dratalia.car.LockPatternActivity;
import com.dratalia.car.R;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, BaseApplication.MessageAccepteListener {

    /**
     * Static stack of created activities; it stays null until the first addActivity and is handed
     * out by getActivityStack.
     */
    private static Stack<Activity> activityStack;
    /**
     * Created with new by getAppManager only to reach addActivity, which works on the static
     * stack, so any instance serves.
     */
    private static BaseActivity instance;
    /**
     * Set by each onResume; currentActivity returns the most recently resumed screen.
     */
    private static Activity lastActivity;
    private InputMethodManager inputMethodManager;
    /**
     * Status bar height in pixels, written by initSystemBar on API 19 and above and left unchanged
     * below that.
     */
    public static int top;
    private BaseActivity context;
    /**
     * Kept per instance so onDestroy can unregister it, then nulled so it is not unregistered a
     * second time.
     */
    private FinishActivityBroadcast receiver;

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        BaseActivity.getAppManager().addActivity(this);
        context = this;
        initSystemBar(context);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        BaseApplication.addActivity(this);
        // messages is a plain list, so the check keeps one entry per activity.
        if (!BaseApplication.messages.contains(this)) {
            BaseApplication.messages.add(this);
        }
        // Each live BaseActivity holds its own receiver, so one broadcast of this action reaches
        // and finishes all of them.
        receiver = new FinishActivityBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.finish.activity");
        registerReceiver(receiver, filter);
    }

    public static BaseActivity getAppManager() {
        if (instance == null) {
            instance = new BaseActivity();
        }
        return instance;
    }

    /**
     * 添加指定Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public static Activity currentActivity() {
        return lastActivity;
    }

    public static void initSystemBar(Activity activity) {
        // The translucent flag and the measured height apply only from API 19; the tint manager is
        // set up on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
            top = getStatusHeight(activity);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.background_noalphe);
    }

    /**
     * on sets the FLAG_TRANSLUCENT_STATUS bit with OR, and off clears it with AND of its
     * complement; all other window flags are kept.
     */
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // The top edge of the visible frame is the space the status bar takes.
        statusHeight = visibleFrame.top;
        // When the frame reports 0, the height is read by reflection from the platform's internal
        // status_bar_height dimension; if that lookup throws, 0 is returned.
        if (0 == statusHeight) {
            Class<?> dimenClass = null;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")
                        .get(dimenInstance).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when Tools reports the app as no longer in the foreground;
        // onResume reads it to decide on the lock screen.
        if (!Tools.isAppOnForeground(context)) {
            // app 进入后台
            // 记录当前已经进入后台
            BaseApplication.isAppOnForeground = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastActivity = this;
        // The lock screen opens only when the user is logged in, this is the top activity, and
        // onStop has flagged the app as backgrounded; never over the lock screen or its "forgot" page.
        if (!(this instanceof LockPatternActivity || this instanceof ForgetGestureActivity)
                && Tools.isLogin(context) && Tools.isTopActivity(context) && !BaseApplication.isAppOnForeground) {
            // The lock screen opens only if the user has turned the pattern lock on.
            boolean isLock = UtilSharedPreference.getBooleanValue(context, Constants.getIsLockPattern());
            if (isLock) {
                ScreenSwitch.startActivity(context, LockPatternActivity.class, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tools.Log("onDestroy=" + context.getClass().getName());
        // Undoes each onCreate registration: the BaseApplication list, the static stack if it
        // exists, and the message listeners.
        BaseApplication.removeActivity(this);
        if (activityStack != null) {
            activityStack.remove(this);
        }
        BaseActivity.this.finish();
        BaseApplication.messages.remove(context);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        BaseActivity.super.onBackPressed();
        ScreenSwitch.finishNormal(context);
    }

    @Override
    public void accepteMessage(String type) {

    }

    private void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already "hidden" and
        // some view has focus, since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void Back(Activity activity) {
        Tools.Log("BaseActivity remove:" + activity.getClass());
        BaseApplication.removeActivity(activity);
        ScreenSwitch.finish(activity);
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity in memory;
     * handleMessage returns at once once the activity is collected.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
        }
    }

    class FinishActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.finish.activity".equals(intent.getAction())) {
                LogUtils.v("结束界面 = " + BaseActivity.this.context.getClass().getName());
                ScreenSwitch.finishNormal(BaseActivity.this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides on hiding. The event is always passed on to super, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击位置是否在当前输入框之外
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the tap with the focused EditText's bounds in window coordinates, with the
        // edges counting as outside. Example: an EditText at (100, 200) of size 300x80 spans x
        // 100..400 and y 200..280. A tap at (150, 250) is inside and returns false; a tap at (150,
        // 300) is outside and returns true. A focused view that is not an EditText, or no focused
        // view, gives false.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取InputMethodManager,隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token comes from a view without a window, so there is nothing to hide from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
