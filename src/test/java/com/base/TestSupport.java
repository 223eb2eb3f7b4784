package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bean.User;
import com.dratalia.car.MainActivity;
import com.utils.JsonParse.ResponseParse;
import com.utils.NetWorkUtils;
import com.utils.UtilSharedPreference;
import com.view.LockPatternView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import server.Backend;
import server.Request;

/** Drives screens the way a user does, logs users in and waits for the backend stand-in's answers. */
public class TestSupport {
    /** The mirror bound to an account logged in as bound. */
    public static final String MIRROR = "MIRROR-7";
    /** The stand-in's record of the account logged in last. */
    public static Map<String, Object> account;

    public static Context app() {
        return BaseApplication.getInstance();
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn, until the condition holds (network
     * answers come from other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets that many seconds of main-looper time pass, in small steps so that re-posted work runs too. */
    public static void pass(int seconds) {
        for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the fragment in a plain FragmentActivity, as its host would. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = start(FragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Taps one of the main screen's tabs, past changeTab's 100 ms (wall-clock) window for the change before. */
    public static void tab(Activity main, int id) throws InterruptedException {
        Thread.sleep(120);
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the main screen as the login does and, once its start has switched to tab 2, taps the car tab (main4);
     * the screens that the start opened are taken off the list of started ones.
     */
    public static MainActivity carTab() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        Thread.sleep(120); // changeTab drops a change within 100 ms of wall-clock time of the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tab(main, com.dratalia.car.R.id.main4);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** The main screen's side-menu row with this label, clicked as ListView does when asked; returns the row view, null if none. */
    public static View menuRow(Activity main, String label, boolean click) {
        ListView list = main.getWindow().getDecorView().findViewById(com.dratalia.car.R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                View v = list.getAdapter().getView(i, null, list);
                if (click) list.performItemClick(v, i, i);
                return v;
            }
        }
        return null;
    }

    /** Lays out a view that the paused looper has not drawn yet, so a list's rows exist. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1600);
    }

    /** Posts key, value, ... through NetWorkUtils as the app's models do and returns the decoded answer. */
    public static String post(String url, Object... kv) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        String[] answer = new String[1];
        NetWorkUtils.postToService(app(), url, params, new NetWorkUtils.RequestCallBackListener() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onStart(long total) { }
            public void onFailure(Exception e, String message) { answer[0] = "failure: " + message; }
            public void onCancelled(Exception e) { }
            public void onLoading(int total, int progress, long speed) { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Makes one call through RequestUtils (signed, OkHttp) as the app does; returns the answer's body. */
    public static String call(Consumer<Callback> request) {
        String[] body = new String[1];
        request.accept(new Callback() {
            public void onFailure(Call c, IOException e) { body[0] = "failure: " + e; }
            public void onResponse(Call c, Response r) throws IOException { body[0] = r.body().string(); }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /**
     * A new account (its mirror bound when bound), logged in by ac-login and stored as LoginModel stores it;
     * the stand-in forgets all earlier state first.
     */
    public static User login(String phone, String passwd, boolean bound) throws Exception {
        Backend.reset();
        account = Backend.addAccount(phone, passwd);
        if (bound) {
            account.put("deviceId", MIRROR);
            account.put("isBinding", true);
        }
        User user = ResponseParse.fromJson(post("https://api.carapp.example/ac-login", "account", phone, "passwd", passwd), User.class).getData();
        user.setPasswd(passwd);
        BaseApplication.user = user;
        UtilSharedPreference.setUser(app(), user);
        UtilSharedPreference.saveBoolean(app(), "is_logined", true);
        return user;
    }

    public static User login(String phone, boolean bound) throws Exception {
        return login(phone, "pw123456", bound);
    }

    /** The last request the stand-in got with this method on this path, waiting for it. */
    public static Request request(String method, String path) {
        Request[] found = new Request[1];
        waitFor(() -> {
            for (Request r : Backend.requests()) if (r.method.equals(method) && r.path.equals(path)) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    /** The body fields of the last POST on this path, waiting for it. */
    public static Map<String, String> posted(String path) {
        return request("POST", path).bodyMap();
    }

    /** Has the car take a photo (the ac-t-pic command, as the camera screen sends it). */
    public static void takePhoto() throws Exception {
        post("https://appapi.example/ac-t-pic", "accountId", BaseApplication.user.getAccountId(), "requestId", String.valueOf(System.currentTimeMillis()));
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
