package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bean.User;
import com.utils.JsonParse.ResponseParse;
import com.utils.NetWorkUtils;
import com.utils.UtilSharedPreference;
import com.view.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Area A test helpers: log in through the app's own client, wait for the stand-in, draw patterns. */
public class MainTestSupport {

    /** Runs the main looper (100 ms a turn) until the condition holds; answers come on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the account with the stand-in and logs it in by ac-login, storing the user as LoginModel does. */
    public static User login(String phone, String passwd) throws Exception {
        Backend.reset();
        Backend.addAccount(phone, passwd);
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("passwd", passwd);
        final String[] answer = new String[1];
        NetWorkUtils.postToService(RuntimeEnvironment.getApplication(), "https://api.carapp.example/ac-login", params,
                new NetWorkUtils.RequestCallBackListener() {
                    public void onSuccess(String result) { answer[0] = result; }
                    public void onStart(long total) { }
                    public void onFailure(Exception e, String message) { answer[0] = "{}"; }
                    public void onCancelled(Exception e) { }
                    public void onLoading(int total, int progress, long speed) { }
                });
        waitFor(() -> answer[0] != null);
        User user = ResponseParse.fromJson(answer[0], User.class).getData();
        user.setPasswd(passwd);
        BaseApplication.user = user;
        UtilSharedPreference.setUser(RuntimeEnvironment.getApplication(), user);
        UtilSharedPreference.saveBoolean(RuntimeEnvironment.getApplication(), "is_logined", true);
        return user;
    }

    /** Opens the screen that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws a pattern through the cells numbered row * 3 + column, as a finger would. */
    public static void draw(LockPatternView view, int... cells) {
        float step = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, (c % 3 + 0.5f) * step, (c / 3 + 0.5f) * step, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
