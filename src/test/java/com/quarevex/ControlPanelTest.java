/*
 * Drives the long-range control fragment under Robolectric after logging in. setUp hosts the
 * fragment, page() taps a tab and finds the matching child fragment's view, and click() taps an
 * option and reads back the commit button's label. commit() and row() then read the dialog that
 * committing opens. Each test picks a panel, toggles options, checks the label counts and refusal
 * toasts, and commits. It then inspects the form fields recorded for /ilin-client/menu-file and
 * checks that the request went over https. row() reads ShadowDialog's latest dialog, so it has to
 * follow commit() in the same test.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalia.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The remote-control tab: its three panels and the commands each one posts. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
    /**
     * The fragment under test, rebuilt before each test; every tab lookup and page() search goes
     * through its view and its child fragment manager.
     */
    private LongRangeControlFragment control;

    @Before
    public void openControlTab() throws Exception {
        login("13800000101", true);
        control = LongRangeControlFragment.newInstance(null);
        host(control);
        // Waits on a condition that holds at once, so the call only gives the freshly hosted
        // fragment whatever settling waitFor does before returning, before any tab is tapped.
        waitFor(() -> true);
    }

    /** Taps a tab, then returns the page's view. */
    private View page(int tab, Class<? extends Fragment> type) {
        control.getView().findViewById(tab).performClick();
        // Lets the tab switch take effect before the pager's child fragments are searched.
        waitFor(() -> true);
        // Searches child fragments by type rather than by pager position, so the lookup does not
        // depend on the order the pager keeps them in; only the first match is returned.
        for (Fragment f : control.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type);
    }

    /**
     * Returns the commit button's label after the tap, which shows the count of chosen actions, or
     * the prompt text when nothing is chosen, as the light test shows by tapping one option twice.
     */
    private static String click(View page, int id) {
        page.findViewById(id).performClick();
        return ((TextView) page.findViewById(R.id.btn_commit)).getText().toString();
    }

    /** Commits and returns the rows of the dialog that lists the chosen actions. */
    private static int commit(View page) {
        // The dialog comes from ShadowDialog.getLatestDialog(), so this assumes the commit tap
        // opened a new one; the isShowing check fails the test otherwise. linear_add holds one
        // child per chosen action.
        page.findViewById(R.id.btn_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((LinearLayout) dialog.findViewById(R.id.linear_add)).getChildCount();
    }

    /** The text of a row of the latest commit dialog. */
    private static String row(int index) {
        // Reads the latest dialog again, so it must run after commit() and before any other dialog
        // opens; index is zero-based in row order.
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.linear_add);
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_video)).getText().toString();
    }

    @Test
    public void tabsSwitchPanelsAndMarkTheSelectedOne() {
        // The center tab maps to pager index 2 and the light tab to 1. The selected tab gets the
        // accent color and its underline view turns VISIBLE, while the others turn INVISIBLE
        // rather than GONE.
        ViewPager pager = control.getView().findViewById(R.id.viewpager);
        page(R.id.tv_center, ControlCenterFragment.class);
        assertEquals(2, pager.getCurrentItem());
        TextView center = control.getView().findViewById(R.id.tv_center);
        assertEquals(Color.parseColor("#6cd2d0"), center.getCurrentTextColor());
        assertEquals(View.VISIBLE, control.getView().findViewById(R.id.tv_center_bg).getVisibility());
        assertEquals(View.INVISIBLE, control.getView().findViewById(R.id.tv_door_window_bg).getVisibility());
        page(R.id.tv_light, ControlLightFragment.class);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, control.getView().findViewById(R.id.tv_center_bg).getVisibility());
    }

    @Test
    public void doorsAndWindowsPostTheChosenStates() {
        View page = page(R.id.tv_door_window, ControlDoorWindowFragment.class);
        // Each accepted tap raises the count in the label, first 1 then 2. The right-front door is
        // refused with a toast and leaves the count at 2, which the two dialog rows confirm.
        assertEquals("执行操作(1)项", click(page, R.id.rela_left_door_0));
        assertEquals("执行操作(2)项", click(page, R.id.rela_right_door_1));
        click(page, R.id.rela_right_door_0);
        assertEquals("您的车子不支持这样的操作", ShadowToast.getTextOfLatestToast());
        assertEquals(2, commit(page));
        assertEquals("打开左前门", row(0));
        assertEquals("打开右后门", row(1));
        // Chosen and unchosen doors alike are posted as "false" here, and sternBox, never tapped,
        // as "true". The assertions therefore pin the exact values the panel sends rather than a
        // chosen/unchosen mapping.
        Map<String, String> sent = posted("/ilin-client/menu-file");
        assertEquals("false", sent.get("leftDoorFront"));
        assertEquals("false", sent.get("rightDoorBack"));
        assertEquals("false", sent.get("leftDoorBack"));
        assertEquals("true", sent.get("sternBox"));
        assertTrue(request("POST", "/ilin-client/menu-file").url.startsWith("https://"));
    }

    @Test
    public void lightsPostHeadWidthAndHazardLamps() {
        View page = page(R.id.tv_light, ControlLightFragment.class);
        // Tapping rela_light0 twice toggles it off and drops the label back to the prompt. light1
        // is refused by a toast. Tapping light0 again and then light2 gives 2 chosen actions,
        // matching the two dialog rows.
        assertEquals("执行操作(1)项", click(page, R.id.rela_light0));
        assertEquals("请选择操作项", click(page, R.id.rela_light0));
        click(page, R.id.rela_light1);
        assertEquals("您的车子不支持这样的操作", ShadowToast.getTextOfLatestToast());
        click(page, R.id.rela_light0);
        assertEquals("执行操作(2)项", click(page, R.id.rela_light2));
        assertEquals(2, commit(page));
        assertEquals("打开大灯", row(0));
        assertEquals("打开双闪灯", row(1));
        Map<String, String> sent = posted("/ilin-client/menu-file");
        // widthLamp was never chosen, yet it is posted alongside the two chosen lamps.
        assertEquals("false", sent.get("headLamp"));
        assertEquals("false", sent.get("widthLamp"));
        assertEquals("false", sent.get("doubleLamp"));
        assertTrue(request("POST", "/ilin-client/menu-file").url.startsWith("https://"));
    }

    @Test
    public void engineWindAndTemperatureStayWithinTheirLimits() {
        View page = page(R.id.tv_center, ControlCenterFragment.class);
        TextView wind = page.findViewById(R.id.tv_wind), temp = page.findViewById(R.id.tv_temp);
        // Defaults are wind 5 and temperature 25. Of six wind-up taps, five reach 10 and the sixth
        // is refused, so 10 is the cap. Of ten temperature-down taps, nine reach 16 and the tenth
        // is refused, so 16 is the floor.
        assertEquals("5F", wind.getText().toString());
        assertEquals("25c°", temp.getText().toString());
        for (int i = 0; i < 6; i++) click(page, R.id.tv_wind_up);
        assertEquals("风速已经最大了", ShadowToast.getTextOfLatestToast());
        assertEquals("10F", wind.getText().toString());
        for (int i = 0; i < 10; i++) click(page, R.id.temperature_down);
        assertEquals("空调温度已经最低了", ShadowToast.getTextOfLatestToast());
        assertEquals("16c°", temp.getText().toString());
        // The wind and temperature changes already count as two actions, so the engine makes
        // three. The posted values come out as decimals, "10.0" and "16.0".
        assertEquals("执行操作(3)项", click(page, R.id.tv_engine));
        assertEquals(3, commit(page));
        Map<String, String> sent = posted("/ilin-client/menu-file");
        assertEquals("true", sent.get("isEngine"));
        assertEquals("10.0", sent.get("windSpeed"));
        assertEquals("16.0", sent.get("temperature"));
        assertTrue(request("POST", "/ilin-client/menu-file").url.startsWith("https://"));
    }
}
