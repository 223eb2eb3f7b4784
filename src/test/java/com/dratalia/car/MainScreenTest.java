/*
 * Drives MainActivity as the app opens it after login: its tabs and titles, the background sync of
 * car, licence, real-name and SIM states, the side menu and the screens its rows open, and the
 * broadcasts and extras it reacts to. setUp logs in an unbound user with the password secret9.
 * count() tallies the requests recorded by Backend for a path, which is how the tests see a sync
 * happen. started() pops one launched activity at a time, so a test can drain the queue before the
 * tap it checks. Several steps need both wall-clock time and looper time, because tab changes are
 * limited by real time.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.base.BaseApplication;
import com.base.Constants;
import com.bean.SIMCardInfoBean;
import com.db.IlinDbHelper;
import com.receiver.NewMessageBroadcastReceiver;
import com.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import drabeto.dratalia.RequestUtils;
import server.Backend;

/**
 * The main screen as LoginModel/LogoActivity open it: tabs, the status sync, the side menu and its rows, the server's
 * broadcasts, the pushed video and "pick me up".
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        login("13900000009", "secret9", false);
    }

    private void open(Intent intent) {
        main = start(MainActivity.class, intent);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    private long count(String path) {
        // Counts every request made to the path so far, whatever its method.
        return Backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private static String sim() {
        // Reads the first SIM record the app stored, and gives null until the SIM sync has saved
        // one.
        SIMCardInfoBean sim = IlinDbHelper.getInstance(BaseApplication.getInstance()).queryFirst(SIMCardInfoBean.class);
        return sim == null ? null : sim.getSimType();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Pops the next started activity, so each call consumes it.
        return next == null ? null : next.getComponent().getClassName();
    }

    private View row(String label, boolean click) {
        return menuRow(main, label, click);
    }

    @Test
    public void tabsOpenTheirScreensAndTheBindingStatesAreSynced() throws Exception {
        open(null);
        // An unbound user is sent to the binding guide as soon as the main screen opens.
        assertEquals(BindingCourseActivity.class.getName(), started());
        assertEquals("行车助手", title());
        Thread.sleep(120); // changeTab drops a change within 100 ms of wall-clock time of the last
        // After 600 ms of looper time the screen has moved on to the owner-services tab, which
        // shows the scan button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("车主服务", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_scan).getVisibility());
        tab(main, R.id.main1);
        assertEquals("我的控制", title());
        tab(main, R.id.main3);
        assertEquals("我的行程", title());
        assertTrue(main.findViewById(R.id.linear_trips).isShown());
        tab(main, R.id.main0);
        assertEquals("行车助手", title());
        // Opening the screen syncs the car, licence and real-name states, and the local flags then
        // follow the server's "0" answers.
        waitFor(() -> count("/car") > 0 && count("/driver") > 0 && count("/js/authStatus") > 0);
        waitFor(() -> "0".equals(UtilSharedPreference.getStringValue(main, "KEY_REALNAME")));
        assertEquals("0", UtilSharedPreference.getStringValue(main, "KEY_CAR_BIND"));
        // The SIM type is stored as "0" for this user.
        waitFor(() -> "0".equals(sim()));
        main.findViewById(R.id.image_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row("实名认证", false));
        // With that SIM state the top-up row is left out of the menu.
        assertNull(row("流量充值", false));
        main.findViewById(R.id.image_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ZingCodeActivity.class.getName(), scan.getComponent().getClassName());
        // This extra tells the scan screen that it was opened from the owner-services tab.
        assertEquals("fromDriverService", scan.getStringExtra("fromDriverService"));
    }

    @Test
    public void theFirstBackAfterTheStartOnlyAsksAndTheSecondExits() throws Exception {
        open(null);
        // The first back press only warns, and a second one finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabAndHandlesABind() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The sleep keeps tab changes apart in real time, and it is repeated after the recreate
        // for the same reason.
        Thread.sleep(120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main = controller.recreate().get();
        Thread.sleep(120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("车主服务", title());
        main.sendBroadcast(new Intent("ACTION_CAR_BIND"));
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation and a bind broadcast, exactly one fragment must be visible.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void sideMenuShowsTheUserAndStatesAndEachRowOpensItsScreen() throws Exception {
        HashMap<String, String> mirror = new HashMap<>();
        mirror.put("mirrordeviceid", "MIRROR-09");
        // Binds mirror MIRROR-09 to the account before the screen opens, and with it the top-up
        // row is expected to appear once the SIM sync (/a-sim-c) is done.
        call(cb -> RequestUtils.postBindRequst(app(), "https://appapi.example/ac-c-d", "/ac-c-d?", mirror, cb));
        open(null);
        waitFor(() -> count("/a-sim-c") > 0);
        main.findViewById(R.id.image_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nick = main.getWindow().getDecorView().findViewById(R.id.tv_nick);
        assertEquals("13900000009", nick.getText().toString());
        waitFor(() -> "0".equals(UtilSharedPreference.getStringValue(main, "KEY_REALNAME")));
        // Row labels show the unverified and unbound states in brackets.
        assertEquals("(未认证)", ((TextView) row("实名认证", false).findViewById(R.id.textview_bind)).getText().toString());
        assertEquals("(未绑定)", ((TextView) row("车辆管理", false).findViewById(R.id.textview_bind)).getText().toString());
        // A new-message broadcast raises the badge on the messages row to 1.
        main.sendBroadcast(new Intent(NewMessageBroadcastReceiver.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = row("消息", false).findViewById(R.id.image_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Drains the launches made while opening, so each following check sees only the row just
        // tapped.
        while (started() != null) { }
        row("实名认证", true);
        assertEquals(RealNameNewActivity.class.getName(), started());
        waitFor(BaseApplication.carInfos::isEmpty);
        row("车辆管理", true);
        assertEquals(CarBindActivity.class.getName(), started());
        row("驾驶证管理", true);
        assertEquals(DriverBindActivity.class.getName(), started());
        row("更多", true);
        assertEquals(SettingActivity.class.getName(), started());
        row("消息", true);
        assertEquals(CommActivity.class.getName(), started());
        // Opening the messages screen resets the stored unread count to 0.
        assertEquals(0, UtilSharedPreference.getIntValue(main, "message_number"));
        // The top-up row appears only after the SIM data arrives, so the test keeps trying the tap
        // until the row exists.
        waitFor(() -> row("流量充值", true) != null);
        assertEquals(WebViewRechange.class.getName(), started());
        main.getWindow().getDecorView().findViewById(R.id.linear_header).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ModificationHeaderActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("13900000009", profile.getStringExtra("nick"));
        BaseApplication.user.setNickName("车神");
        // The nick is re-read from BaseApplication.user when the profile screen returns with
        // isModifyNickName, which is why the user is changed first.
        shadowOf(main).receiveResult(profile, MainActivity.MODIFICATION_HEADER, new Intent().putExtra("isModifyNickName", true));
        assertEquals("车神", nick.getText().toString());
        // With no user, a row that needs an account sends the user to the login screen with a
        // toast.
        BaseApplication.user = null;
        row("地址管理", true);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverBroadcastsPushedVideoAndPickMeUp() throws Exception {
        // A p_videoName extra makes the screen start a service that carries the name.
        Intent video = new Intent().putExtra("p_videoName", "clip-1.mp4");
        open(video);
        Intent service;
        do {
            service = shadowOf(main).getNextStartedService();
        } while (service != null && service.getStringExtra("videoName") == null);
        assertEquals("99", service.getStringExtra("CMD"));
        assertEquals("clip-1.mp4", service.getStringExtra("videoName"));
        main.sendBroadcast(new Intent("ACTION_CAR_BIND"));
        shadowOf(Looper.getMainLooper()).idle();
        // After a bind broadcast the car state has been fetched twice and the real-name state
        // once.
        waitFor(() -> count("/car") == 2 && count("/js/authStatus") == 1);
        main.sendBroadcast(new Intent("ACTION_REALNAME_BIND"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> count("/js/authStatus") == 2);
        // The real-name broadcast fetches that state again, while the licence state is still
        // fetched only once.
        assertEquals(1, count("/driver"));
        while (started() != null) { }
        // This broadcast opens the notice screen as a type-0 notice.
        main.sendBroadcast(new Intent(Constants.DialoagActivity));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(0, dialog.getIntExtra("type", -1));
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        here.setAddress("深圳市南山区");
        // The share takes its position from BaseApplication.myAMapLocation, so that location is
        // set before the tap.
        BaseApplication.myAMapLocation = here;
        tab(main, R.id.main0);
        main.findViewById(R.id.image_wechat).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_sendwx).performClick();
        assertFalse(share.isShowing());
        // The share's outcome is checked through the activity's log: a completion entry, and a
        // message carrying the coordinates and the address.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("onComplete")));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("lat=22.5&lng=113.9")
                && l.msg.contains("address=深圳市南山区")));
    }
}
