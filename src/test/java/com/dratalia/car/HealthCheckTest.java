/*
 * Covers the vehicle health check as the user meets it: ordering one, finding it in the history,
 * reopening its result and report, clearing its faults, and seeing it summarised on the car tab.
 * orderCheck() is the common starting point: it opens the check screen with no extras, which posts
 * /car-exam-r, then waits for the countdown label. The assertions expect every ordered check to
 * come back with score 88, 3 faults and 7 result items, so later screens are checked against those
 * numbers. reset() empties the stored checks first, because the database outlives each test.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.HealthHistory;
import com.db.IlinDbHelper;
import com.quarevex.CarFirstTestFragment;
import com.quarevex.CarTestFragment;
import com.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Health check: ordering a check, its result in the history and the report, clearing faults, the overview. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    @Before
    public void reset() {
        // The app's database outlives a test (xUtils keeps it open): start without stored checks.
        IlinDbHelper.getInstance(BaseApplication.getInstance()).delete(HealthHistory.class);
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Pops the next started intent, so each call consumes one launch and a second call for the
        // same tap fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Orders a check the way the check screen does when opened with nothing to show. */
    private static void orderCheck() {
        Activity check = start(CarHealthCheckUpsActivity.class, null);
        posted("/car-exam-r");
        // The countdown prefix on the button is the sign that the order was accepted and the check
        // is running.
        waitFor(() -> text(check.getWindow().getDecorView(), R.id.btn_ok).startsWith("正在检测,请稍等("));
    }

    @Test
    public void orderedCheckShowsInHistoryAndOpensWithItsResult() throws Exception {
        login("13800000201", true);
        orderCheck();
        HealthHistoryActivity history = start(HealthHistoryActivity.class, null);
        ListView list = history.findViewById(android.R.id.list);
        // The adapter is set asynchronously, so the wait covers both its arrival and its single
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("88", text(row, R.id.tv_score));
        assertEquals("3", text(row, R.id.tv_error));
        String id = ((HealthHistory) list.getAdapter().getItem(0)).getId();
        // Reads the check back from the local database by the id the list row exposes, and the
        // stored record must hold all 7 result items.
        HealthHistory stored = IlinDbHelper.getInstance(history.getApplication()).findById(HealthHistory.class, id);
        assertEquals(7, stored.getList().size());

        row.findViewById(R.id.layout).performClick();
        Intent intent = next(history, CarHealthCheckUpsActivity.class);
        // Tapping a row reopens the check screen with check_id rather than ordering a new check.
        assertEquals(stored.getId(), intent.getStringExtra("check_id"));
        Activity result = start(CarHealthCheckUpsActivity.class, intent);
        // Opened with an id, the check screen fetches that result through /car-exam instead of
        // ordering a new one.
        posted("/car-exam");
        waitFor(() -> "完成".equals(text(result.getWindow().getDecorView(), R.id.btn_ok)));
        pass(5);
        assertEquals("88", text(result.getWindow().getDecorView(), R.id.tv_score));
        assertEquals(7, ((ListView) result.findViewById(com.alvoria.R.id.listView)).getAdapter().getCount());
        // Viewing a result also records it as the latest check, as read back through
        // Tools.getCarTestHistory.
        assertEquals(stored.getId(), Tools.getCarTestHistory(result).getId());
    }

    @Test
    public void pastReportShowsTheCheckDateAndScore() throws Exception {
        login("13800000202", true);
        orderCheck();
        HealthHistoryActivity history = start(HealthHistoryActivity.class, null);
        ListView list = history.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        HealthHistory check = (HealthHistory) list.getAdapter().getItem(0);
        // The report takes the check id and score as extras and asks the server for the details,
        // sending the id as examId.
        Intent intent = new Intent().putExtra("check_id", check.getId()).putExtra("score", check.getScore());
        ActivityHistoryTestReport report = start(ActivityHistoryTestReport.class, intent);
        assertEquals(check.getId(), posted("/car-exam-s").get("examId"));
        waitFor(() -> text(report.getWindow().getDecorView(), R.id.tv_data).length() > 0);
        // The check was made during the test, so its date is today's, in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(report.getWindow().getDecorView(), R.id.tv_data));
        assertEquals("88", text(report.getWindow().getDecorView(), R.id.tv_score));
    }

    @Test
    public void clearingWithNoCheckSaysSoAndClaimsNothing() throws Exception {
        login("13800000206", true);
        CarMachineClearFault clear = start(CarMachineClearFault.class, null);
        // With no check stored, the screen says so as soon as it opens.
        waitFor(() -> "暂无体检记录".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the count lets the wait below tell a new toast from the one already shown, since
        // both carry the same text.
        int toasts = ShadowToast.shownToastCount();
        clear.findViewById(R.id.btn_clear).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("暂无体检记录", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog may be open, because with no check there is nothing to clear.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearedFaultsNoLongerShow() throws Exception {
        login("13800000203", true);
        orderCheck();
        CarMachineClearFault clear = start(CarMachineClearFault.class, null);
        ListView faults = clear.findViewById(R.id.lv_fault);
        waitFor(() -> faults.getAdapter() != null);
        // The three faults of the ordered check are listed before clearing.
        assertEquals(3, faults.getAdapter().getCount());
        clear.findViewById(R.id.btn_clear).performClick();
        posted("/car-examfault-c");
        // A dialog follows the clear request, and its showing marks the end of the clear.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        CarMachineClearFault again = start(CarMachineClearFault.class, null);
        ListView none = again.findViewById(R.id.lv_fault);
        waitFor(() -> none.getAdapter() != null);
        // A fresh screen reads the faults again and finds none left.
        assertEquals(0, none.getAdapter().getCount());
    }

    /** The car tab's check page, once the tab's pager has made it. */
    private static View checkPage(Fragment loveCar) {
        // Returns null until the tab's ViewPager has created the check fragment, so callers have
        // to wait on it.
        for (Fragment f : loveCar.getChildFragmentManager().getFragments())
            if (f instanceof CarTestFragment) return f.getView();
        return null;
    }

    @Test
    public void overviewShowsTheLatestScoreAndLeadsOn() throws Exception {
        login("13800000204", true).setObdFlag(1);
        orderCheck();
        MainActivity activity = carTab();
        // The car tab's fragment is found under the tag "4".
        Fragment loveCar = activity.getSupportFragmentManager().findFragmentByTag("4");
        // Tapping tv_test moves the tab's pager to page 1, where the check page sits.
        loveCar.getView().findViewById(R.id.tv_test).performClick();
        ViewPager pages = loveCar.getView().findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        waitFor(() -> checkPage(loveCar) != null);
        View view = checkPage(loveCar);
        // The fault count loads after the page appears, so the test waits for it before reading
        // the rest.
        waitFor(() -> "3".equals(text(view, R.id.tv_trouble_count)));
        pass(8);
        assertEquals("88", text(view, R.id.tv_score));
        // The overview writes the check date as yyyy.MM.dd, unlike the report's yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(view, R.id.tv_year));
        // The three targets are a new check, the history and the fault list.
        view.findViewById(R.id.btn_test).performClick();
        next(activity, CarHealthCheckUpsActivity.class);
        view.findViewById(R.id.btn_history).performClick();
        next(activity, HealthHistoryActivity.class);
        view.findViewById(R.id.trouble_count_container).performClick();
        next(activity, CarMachineClearFault.class);
    }

    @Test
    public void firstVisitPromptStartsACheck() throws Exception {
        login("13800000205", true);
        // The first-visit prompt is hosted on its own so that only its button is under test.
        FragmentActivity activity = host(new CarFirstTestFragment());
        activity.findViewById(R.id.btn_test).performClick();
        next(activity, CarHealthCheckUpsActivity.class);
    }

    @Test
    public void historyOfAnUnboundDeviceLeadsToBinding() throws Exception {
        login("13800000206", false);
        HealthHistoryActivity history = start(HealthHistoryActivity.class, null);
        // The redirect is started after loading, so the test peeks without consuming until it
        // appears and then lets next() take it.
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        next(history, BindingCourseActivity.class);
        // Opening the history leaves the user unbound.
        assertFalse(BaseApplication.user.isBinding());
    }
}
