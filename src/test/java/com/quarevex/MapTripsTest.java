/*
 * Seeds the backend with a trip sent to the mirror, then checks the trips list, the detail screen,
 * and a mirror that is no longer bound. The list fills each row's start and end addresses by
 * separate lookups after the rows arrive, so the first test lays out and polls until both appear.
 * The detail test fetches the trip list itself, parses the first trip and sets the two addresses
 * the list would have filled. It then starts the detail activity with that trip.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.MyTrips;
import com.bean.PoiBean;
import com.dratalia.car.R;
import com.dratalia.car.TravelDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonParse.JsonParser;

import drabeto.dratalia.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** "My trips": the trips the mirror drove (one per trip sent to it), their detail, start again and delete. */
@RunWith(RobolectricTestRunner.class)
public class MapTripsTest {

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void sendTrip() throws Exception {
        // Each call adds one trip for MIRROR, so the list test expects exactly one row afterwards.
        post("https://api.carapp.example/travel/trav-a", "endpointname", "市民中心,福中三路", "endpointlatitude", 22.5431,
                "endpointlongitude", 114.0596, "preferencetype", 0, "mirrordeviceid", MIRROR, "fjid", "f1");
    }

    @Test
    public void listsTripsWithAddressesFromTheirPointsAndOpensOne() throws Exception {
        login("13800000401", true);
        sendTrip();
        FragmentActivity a = host(new MyTripsFragment());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> {
            // Layout is redone on every poll because rows only appear as children once the list is
            // laid out with current data.
            layout(list);
            // Each end's address is looked up on its own.
            return list.getChildCount() == 1 && "福田区福中三路".equals(text(list.getChildAt(0), R.id.tv_endLoc))
                    && "福田区华强北路".equals(text(list.getChildAt(0), R.id.tv_startLoc));
        });
        // In these rows, end_address holds the distance text and start_address the duration text.
        assertEquals("距离2.7km", text(list.getChildAt(0), R.id.end_address));
        assertEquals("0小时4分钟", text(list.getChildAt(0), R.id.start_address));

        // The click on the inner refreshable list starts the trip detail activity with type
        // TravelDetailFragment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dratalia.car.TravelDetailsActivity", detail.getComponent().getClassName());
        assertEquals("TravelDetailFragment", detail.getStringExtra("type"));
    }

    @Test
    public void detailShowsTheTripStartsItAgainAndDeletesIt() throws Exception {
        login("13800000402", true);
        sendTrip();
        // The same list request the screen makes, page 1 with 10 per page.
        String reply = call(cb -> RequestUtils.requst(app(), "https://api.carapp.example/travel?mirrordeviceid=" + MIRROR + "&page=1&pagesize=10", "/travel?", cb));
        MyTrips trip = JsonParser.getMyTripsListMessage(reply).getMyTripsList().get(0);
        trip.setStartAddress("福田区华强北路"); // as the list leaves it
        trip.setEndAddress("福田区福中三路");
        Activity a = start(TravelDetailsActivity.class, new Intent().putExtra("MyTrips", trip).putExtra("type", "TravelDetailFragment"));
        assertEquals(trip.getStartTime(), ((TextView) a.findViewById(R.id.start_time)).getText().toString());
        assertEquals("2.7", ((TextView) a.findViewById(R.id.tv_distanceLoc)).getText().toString());
        assertEquals("福田区福中三路", ((TextView) a.findViewById(R.id.end_address)).getText().toString());
        // Opening the detail also sends /car-travel-s; the test waits only until that request is
        // recorded.
        waitFor(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/car-travel-s")));

        a.findViewById(R.id.btn_start_again).performClick();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(22.5431, ((PoiBean) again.getSerializableExtra("endPoint")).getLatitude(), 1e-9);
        // Start again passes the trip's end as endPoint, with latitude 22.5431 and the leading
        // district of the end address as its title.
        assertEquals("福田区", ((PoiBean) again.getSerializableExtra("endPoint")).getTitle());

        a.findViewById(R.id.tv_delete).performClick();
        // Deleting shows a success toast and finishes the screen; the DELETE for
        // /travel/<travelId> is checked after both.
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(a::isFinishing);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("DELETE") && r.path.equals("/travel/" + trip.getTravelId())));
    }

    @Test
    public void aMirrorNoLongerBoundSendsTheUserToBinding() throws Exception {
        login("13800000403", true);
        // With the account added again on the backend, the user ends up not bound once the list
        // loads, and the fragment redirects to the binding course.
        Backend.addAccount("13800000403", "pw123456");
        FragmentActivity a = host(new MyTripsFragment());
        waitFor(() -> !BaseApplication.user.isBinding());
        assertEquals("com.dratalia.car.BindingCourseActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
