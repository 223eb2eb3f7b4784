package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bean.User;
import com.utils.JsonParse.ResponseParse;
import com.utils.NetWorkUtils;
import com.utils.UtilSharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.Request;

/** Area B test helpers: log in through the app's own client, wait for the stand-in, open started screens. */
public class BindingTestSupport {

    /** Runs the main looper until the condition holds (answers come on other threads); at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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

    /** A new account, logged in by ac-login and stored as the login screen stores it. */
    public static User login(String phone) throws Exception {
        Backend.reset();
        Backend.addAccount(phone, "pw123456");
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("passwd", "pw123456");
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
        BaseApplication.user = user;
        UtilSharedPreference.setUser(RuntimeEnvironment.getApplication(), user);
        UtilSharedPreference.saveBoolean(RuntimeEnvironment.getApplication(), "is_logined", true);
        return user;
    }

    /** The last request the stand-in got on this path (method as given), waiting for it. */
    public static Request request(String method, String path) {
        Request[] found = new Request[1];
        waitFor(() -> {
            for (Request r : Backend.requests()) if (r.method.equals(method) && r.path.equals(path)) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
