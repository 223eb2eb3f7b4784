package com.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import server.Request;

/** Shared steps of the area-C tests (remote control, owner services, health check, driving habits). */
public final class ControlTestSupport {
    private ControlTestSupport() {
    }

    /** A new account logged in through ac-login and kept as LoginModel keeps it; bound = its device is bound. */
    public static User login(String phone, boolean bound) throws Exception {
        Backend.addAccount(phone, "pwd123").put("isBinding", bound);
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("passwd", "pwd123");
        final String[] answer = new String[1];
        NetWorkUtils.postToService(context, "https://api.carapp.example/ac-login", params, new NetWorkUtils.RequestCallBackListener() {
            public void onSuccess(String s) { answer[0] = s; }
            public void onFailure(Exception e, String s) { answer[0] = "failed " + e; }
            public void onCancelled(Exception e) { }
            public void onLoading(int count, int current, long total) { }
            public void onStart(long total) { }
        });
        await(() -> answer[0] != null);
        User user = ResponseParse.fromJson(answer[0], User.class).getData();
        BaseApplication.user = user;
        UtilSharedPreference.setUser(context, user);
        UtilSharedPreference.saveBoolean(context, "is_logined", true);
        return user;
    }

    /** Runs the main looper until the condition holds (network answers come on other threads); at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets that many seconds of main-looper time pass, in small steps so that re-posted work runs too. */
    public static void pass(int seconds) {
        for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The last request the backend received on that path, waiting for it; its body fields. */
    public static Map<String, String> posted(String path) {
        Request[] found = new Request[1];
        await(() -> {
            for (Request r : Backend.requests()) if (r.path.equals(path)) found[0] = r;
            return found[0] != null;
        });
        return found[0].bodyMap();
    }

    public static int count(String path) {
        int n = 0;
        for (Request r : Backend.requests()) if (r.path.equals(path)) n++;
        return n;
    }
}
