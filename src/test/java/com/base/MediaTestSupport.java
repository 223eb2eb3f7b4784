package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bean.User;
import com.utils.JsonParse.ResponseParse;
import com.utils.NetWorkUtils;
import com.utils.UtilSharedPreference;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Area E test helpers: wait for the stand-in, post through the app's client, log in a user with a bound car. */
public class MediaTestSupport {
    /** The stand-in's record of the account logged in last. */
    public static Map<String, Object> account;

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

    /** Posts through NetWorkUtils as the app's models do and returns the decoded answer. */
    public static String post(String url, Map<String, Object> params) throws Exception {
        final String[] answer = new String[1];
        NetWorkUtils.postToService(RuntimeEnvironment.getApplication(), url, params, new NetWorkUtils.RequestCallBackListener() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onStart(long total) { }
            public void onFailure(Exception e, String message) { answer[0] = "{}"; }
            public void onCancelled(Exception e) { }
            public void onLoading(int total, int progress, long speed) { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** A new account whose car is bound, logged in by ac-login and stored as LoginModel does. */
    public static User login(String phone) throws Exception {
        Backend.reset();
        account = Backend.addAccount(phone, "pw123456");
        account.put("isBinding", true);
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("passwd", "pw123456");
        User user = ResponseParse.fromJson(post("https://api.carapp.example/ac-login", params), User.class).getData();
        BaseApplication.user = user;
        UtilSharedPreference.setUser(RuntimeEnvironment.getApplication(), user);
        UtilSharedPreference.saveBoolean(RuntimeEnvironment.getApplication(), "is_logined", true);
        return user;
    }

    /** Has the car take a photo (the ac-t-pic command, as the camera screen sends it). */
    public static void takePhoto() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", BaseApplication.user.getAccountId());
        params.put("requestId", String.valueOf(System.currentTimeMillis()));
        post("https://appapi.example/ac-t-pic", params);
    }
}
