/*
 * Hosts the driving-habits fragment and works on its XListView. The list wraps its adapter in a
 * HeaderViewListAdapter, so trips() unwraps it to count trips without header or footer rows. setUp
 * waits for the first page of ten trips. The tests then tap a row, scroll to the end to load more,
 * refresh, delete a row, and open the chart and a category screen with the trip passed as a
 * serializable extra.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvoria.XListView;
import com.bean.DriveHabitsBean;
import com.dratalia.car.MyHabitsActivity;
import com.dratalia.car.MybabitsDetaileAvtivity;
import com.dratalia.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Driving habits: the trip list (refresh, load more, delete), one trip's chart, one category's issues. */
@RunWith(RobolectricTestRunner.class)
public class DrivingHabitTest {
    private FragmentActivity activity;
    private MyDrivingHabitsFragment habits;
    private ListView list;

    @Before
    public void openHabits() throws Exception {
        login("13800000301", true);
        habits = MyDrivingHabitsFragment.newInstance(null);
        activity = host(habits);
        list = activity.findViewById(R.id.xListView);
        posted("/car-exam-list");
        waitFor(() -> trips().getCount() == 10);
    }

    private ListAdapter trips() {
        // Unwrapping skips header and footer rows, so counts and item positions match the trips
        // themselves.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tripsRefreshLoadMoreAndShowTheTappedOne() {
        assertEquals("起点1", ((DriveHabitsBean) trips().getItem(0)).getStartName());
        assertEquals("10", text(R.id.tv_mileage));
        // performItemClick positions include header rows, so the header count is added to reach
        // the fourth trip; the mileage and icon text then switch to that trip's values.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        assertEquals("19", text(R.id.tv_mileage));
        assertEquals("35", text(R.id.car_ico));

        // Selecting the last row, laying out and reporting an idle scroll state makes the list
        // reach its end and load the next page. The list grows from 10 to 12, and that request's
        // pageLength is "2".
        list.setSelection(list.getCount() - 1);
        layout(list);
        ((XListView) list).onScrollStateChanged(list, XListView.SCROLL_STATE_IDLE);
        pass(3);
        waitFor(() -> trips().getCount() == 12);
        assertEquals("2", posted("/car-exam-list").get("pageLength"));
        // Refreshing sends pageLength "1" and brings the list back to ten trips instead of
        // appending to it.
        habits.onRefresh();
        pass(3);
        waitFor(() -> trips().getCount() == 10);
        assertEquals("1", posted("/car-exam-list").get("pageLength"));
    }

    @Test
    public void deletingARowRemovesItFromTheList() {
        // getView builds a row directly so its delete button can be clicked without laying out the
        // list; afterwards the former second trip leads.
        View row = trips().getView(0, null, list);
        row.findViewById(R.id.delete).performClick();
        pass(1);
        assertEquals(9, trips().getCount());
        assertEquals("起点2", ((DriveHabitsBean) trips().getItem(0)).getStartName());
    }

    @Test
    public void chartOpensTheTripAndItsCategories() {
        activity.findViewById(R.id.surface).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DriveHabitsBean bean = (DriveHabitsBean) intent.getSerializableExtra("bean");
        assertNotNull(bean);
        MyHabitsActivity trip = start(MyHabitsActivity.class, intent);
        assertEquals("10", ((TextView) trip.findViewById(R.id.tv_mileage)).getText().toString());

        // The category screen is opened by hand with tag 1, which it shows with the safety score
        // and one child row per entry of the safety issue list.
        Intent category = new Intent().putExtra("bean", bean).putExtra("tag", 1);
        MybabitsDetaileAvtivity detail = start(MybabitsDetaileAvtivity.class, category);
        assertEquals("安全", ((TextView) detail.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("得分 :  " + bean.getSafety() + "分", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
        assertEquals(bean.getListSafety().size(), ((LinearLayout) detail.findViewById(R.id.linear_add)).getChildCount());
    }
}
