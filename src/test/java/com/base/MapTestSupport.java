package com.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bean.CarLocationInfo;
import com.bean.PoiBean;
import com.bean.User;
import com.utils.JsonParse.ResponseParse;
import com.utils.NetWorkUtils;
import com.utils.UtilSharedPreference;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Area D (map, addresses, routes, trips) test helpers. Screens are looked up by name: several of them only compile
 * together with other areas' classes (MainActivity, CommActivity, BindingCourseActivity, ...); until then their
 * tests are skipped rather than breaking the build.
 */
public final class MapTestSupport {
    public static final String MIRROR = "MIRROR-7";

    private MapTestSupport() {
    }

    public static Context app() {
        return BaseApplication.getInstance();
    }

    /** Runs the main looper (its clock 20 ms a step) until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> cls(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue(name + " is not in the build yet", false);
            return null;
        }
    }

    public static <T extends Activity> ActivityController<T> start(String name, Bundle extras) {
        Intent intent = new Intent(app(), MapTestSupport.<T>cls(name));
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(MapTestSupport.<T>cls(name), intent).setup();
    }

    /** Lays out a list that the paused looper has not drawn yet, so its rows exist. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1600);
    }

    /** Shows the fragment in a plain FragmentActivity, as its host would. */
    public static FragmentActivity host(String name, Bundle args) throws Exception {
        Fragment f = (Fragment) cls(name).getDeclaredConstructor().newInstance();
        f.setArguments(args);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** A new account (bound to MIRROR when bound), logged in through the login endpoint as LoginModel does. */
    public static User login(String phone, boolean bound) throws Exception {
        Map<String, Object> a = Backend.addAccount(phone, "abc123");
        if (bound) {
            a.put("deviceId", MIRROR);
            a.put("isBinding", true);
        }
        Map<String, Object> p = new HashMap<>();
        p.put("account", phone);
        p.put("passwd", "abc123");
        AtomicReference<String> reply = new AtomicReference<>();
        NetWorkUtils.postToService(app(), "https://api.carapp.example/ac-login", p, listener(reply));
        waitFor(() -> reply.get() != null);
        User user = ResponseParse.fromJson(reply.get(), User.class).getData();
        BaseApplication.user = user;
        UtilSharedPreference.setUser(app(), user);
        UtilSharedPreference.saveBoolean(app(), "is_logined", true);
        return user;
    }

    /** Posts to an xUtils endpoint as the app does and waits for the decoded reply. */
    public static String post(String url, Object... kv) throws Exception {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        AtomicReference<String> reply = new AtomicReference<>();
        NetWorkUtils.postToService(app(), url, p, listener(reply));
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** The car position the home map leaves behind (the stand-in's default car position). */
    public static void carAt(double lat, double lng) {
        CarLocationInfo car = new CarLocationInfo();
        car.setLatitude(lat);
        car.setLongitude(lng);
        BaseApplication.carLocationInfo = car;
    }

    public static PoiBean poi(String title, double lat, double lng) {
        return new PoiBean(title, "福中三路", "福田区", "深圳市", "", "P" + title.length(), "", lat, lng);
    }

    private static NetWorkUtils.RequestCallBackListener listener(AtomicReference<String> reply) {
        return new NetWorkUtils.RequestCallBackListener() {
            public void onSuccess(String result) {
                reply.set(result);
            }

            public void onStart(long totalLength) {
            }

            public void onFailure(Exception e, String message) {
                reply.set("failure: " + message);
            }

            public void onCancelled(Exception e) {
            }

            public void onLoading(int totalLength, int progress, long speed) {
            }
        };
    }
}
