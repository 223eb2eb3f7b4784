/*
 * Hosts the owner-service fragment after storing the bound car id in shared preferences, so each
 * test picks bound or unbound through open() with an id or 0. tap() clicks a view, checks which
 * activity the host was asked to start, and returns that intent for checks on its extras.
 * BaseApplication.myAMapLocation is static, so setUp drains the main looper and clears it, and
 * @After clears it again, keeping one test's location out of the next. Bound-car tests first
 * create a car through the backend with bindCar() and use the returned id.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.base.BaseApplication;
import com.dratalia.car.CarBindActivity;
import com.dratalia.car.CommActivity;
import com.dratalia.car.DriverIllegalActivity;
import com.dratalia.car.KCKPActivity;
import com.dratalia.car.R;
import com.dratalia.car.ZingCodeActivity;
import com.utils.UtilSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import drabeto.dratalia.RequestUtils;

/** The owner-service tab: bound or not, violation totals, its pages, quick claim, messages. */
@RunWith(RobolectricTestRunner.class)
public class DriverServiceTest {
    /**
     * Set by open(); tap() reads started activities from it, so tap() only works after open().
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        login("13800000401", true);
        // The location fix of the app's start arrives; then none is known (statics outlive tests). So only a test
        // that sets a location starts a city check: its answer lands, on OkHttp's thread, in the app of the moment.
        shadowOf(Looper.getMainLooper()).idle();
        BaseApplication.myAMapLocation = null;
    }

    @After
    public void noLocation() {
        BaseApplication.myAMapLocation = null;
    }

    /** Opens the tab; car is the bound car's id, 0 for none. */
    private View open(int car) {
        // Both keys are written before hosting so they are in place when the fragment starts; a
        // positive id stores "1", anything else "0".
        UtilSharedPreference.saveString(BaseApplication.getInstance(), "KEY_CAR_BIND", car > 0 ? "1" : "0");
        UtilSharedPreference.saveInt(BaseApplication.getInstance(), "KEY_CAR_BIND_ID", car);
        activity = host(DriverServiceFragment.newInstance(null));
        // Returns the content root so lookups cover the whole hosted layout.
        return activity.findViewById(android.R.id.content);
    }

    private Intent tap(View view, int id, Class<?> expected) {
        view.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each tap checks its own start; if the
        // click started nothing, the null intent makes the next line throw and the test fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void unboundCarOffersBindingAndScan() {
        View view = open(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.unbind_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bind_layout).getVisibility());
        tap(view, R.id.button_bind, CarBindActivity.class);
        tap(view, R.id.image_scan, ZingCodeActivity.class);
    }

    /** Binds a car as CarBindActivity does; its id. */
    private static int bindCar(String carno) throws Exception {
        // Posts the same form fields the bind screen sends, then reads data.carid from the JSON
        // reply text that call() yields.
        HashMap<String, String> car = new HashMap<>();
        car.put("seriesid", "101");
        car.put("carno", carno);
        car.put("engineno", "E123");
        car.put("frameno", "F456");
        car.put("cartype", "小型汽车");
        return new JSONObject(call(cb -> RequestUtils.postRequst(app(), "https://api.carapp.example/car", "/car?", car, cb))).getJSONObject("data").getInt("carid");
    }

    @Test
    public void boundCarShowsViolationTotalsAndPages() throws Exception {
        int car = bindCar("粤B12345");
        View view = open(car);
        // The plate text fills in only once the car's data arrives, so the test waits for it
        // before reading any field.
        waitFor(() -> text(view, R.id.car_no).length() > 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.bind_layout).getVisibility());
        assertEquals("粤B12345", text(view, R.id.car_no));
        // Expected figures follow from the car id: days to inspection are 30 + id % 300, the
        // violation count is id % 3, and the fine is 200 per violation. For id 7 that gives 37
        // days, 1 violation and 200.
        assertEquals("距离年检" + (30 + car % 300) + "天", text(view, R.id.car_cjday));
        assertEquals(String.valueOf(car % 3), text(view, R.id.textView_status_no));
        assertEquals(String.valueOf(200 * (car % 3)), text(view, R.id.textView_summoney_no));
        // The violation page gets its URL and title as extras; the data-usage button opens the
        // same activity, and only its title is checked.
        Intent illegal = tap(view, R.id.car_illegal, DriverIllegalActivity.class);
        assertTrue(illegal.getStringExtra("url").endsWith("peccancy/index.html?carid=" + car));
        assertEquals("车辆违法", illegal.getStringExtra("title"));
        assertEquals("流量查询", tap(view, R.id.car_data, DriverIllegalActivity.class).getStringExtra("title"));
    }

    @Test
    public void quickClaimNeedsTheCityServiceAndOpensItsPage() {
        View view = open(0);
        // With no location known, no city service URL exists, so the tap only shows a toast.
        view.findViewById(R.id.car_compensate).performClick();
        assertEquals("未能获取快撤快赔信息", ShadowToast.getTextOfLatestToast());

        // A location with an area code set before open() starts the city lookup; the test waits
        // until kckpUrl ends with that code.
        BaseApplication.myAMapLocation = new AMapLocation("gps");
        BaseApplication.myAMapLocation.setAdCode("440305");
        View shenzhen = open(0);
        waitFor(() -> BaseApplication.getInstance().kckpUrl.endsWith("city=440305"));
        tap(shenzhen, R.id.car_compensate, KCKPActivity.class);

        // A city whose quick claim goes through Alipay, which this device lacks.
        BaseApplication.getInstance().kckpUrl = "alipays://platformapi/startapp?appId=20000001";
        shenzhen.findViewById(R.id.car_compensate).performClick();
        assertEquals("支付宝未安装！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesResetTheUnreadCount() {
        // A nonzero unread count is stored first, so the reset to 0 after tapping messages can be
        // observed.
        UtilSharedPreference.saveInt(BaseApplication.getInstance(), "message_number", 4);
        View view = open(0);
        assertEquals("NewsFragment", tap(view, R.id.new_message, CommActivity.class).getStringExtra("fragment"));
        assertEquals(0, UtilSharedPreference.getIntValue(BaseApplication.getInstance(), "message_number"));
    }
}
