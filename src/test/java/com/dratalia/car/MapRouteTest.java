/*
 * Covers planning a trip on the map screens: searching a destination, picking among several
 * places, previewing the route and sending it to the mirror, and changing the route preference.
 * setUp puts the car at a fixed position in the shared BaseApplication.carLocationInfo, which the
 * search and route screens use as the trip's start. It also empties the search history, so history
 * checks start from nothing. Helpers build PoiBean points and the intent a route preview expects
 * (type, startPoint, endPoint). The tests then assert on the intents the screens start, on map
 * markers and polylines, and on requests recorded by Backend.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.base.BaseApplication;
import com.bean.CarLocationInfo;
import com.bean.PoiBean;
import com.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import server.Backend;
import server.Request;

/** Destination search, choosing one of several places, the route preview that sends the trip, route preference. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

    @Before
    public void setUp() throws Exception {
        // Same coordinates as route()'s start point, and the latitude that
        // picksThePlaceOfTheSecondPage expects as its start.
        carAt(22.5446, 114.0860);
        Tools.saveHistorySearch(app(), new ArrayList<PoiBean>());
    }

    /** The car position the home map leaves behind (the stand-in's default car position). */
    private static void carAt(double lat, double lng) {
        // Replaces the shared static that the screens read; searchNeedsTheCarPosition sets it to
        // null instead.
        CarLocationInfo car = new CarLocationInfo();
        car.setLatitude(lat);
        car.setLongitude(lng);
        BaseApplication.carLocationInfo = car;
    }

    private static PoiBean poi(String title, double lat, double lng) {
        // The id is "P" plus the title length, so "市民中心" gets "P4" and an empty title gets "P0";
        // titles of equal length share an id.
        return new PoiBean(title, "福中三路", "福田区", "深圳市", "", "P" + title.length(), "", lat, lng);
    }

    private static Intent route(int type) {
        // The start has an empty title at the car's position; the end is the civic-centre point.
        return new Intent().putExtra("type", type).putExtra("startPoint", poi("", 22.5446, 114.0860))
                .putExtra("endPoint", poi("市民中心", 22.5431, 114.0596));
    }

    @Test
    public void searchOpensTheChosenPlaceAndKeepsItInHistory() throws Exception {
        Activity a = start(SearchActivity.class, null);
        ((TextView) a.findViewById(R.id.editText)).setText("深圳");
        ListView list = (ListView) a.findViewById(R.id.xListView);
        // Typing triggers an asynchronous search; more than three hits are needed for the plan-all
        // check further down.
        waitFor(() -> list.getAdapter().getCount() > 3);
        // ListView positions count header rows first, so getHeaderViewsCount() is the position of
        // the first real result.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dratalia.car.DriveRouteAvtivity", next.getComponent().getClassName());
        String title = ((ArrayList<PoiBean>) next.getSerializableExtra("listPOI")).get(0).getTitle();
        // Opening a place puts it first in the saved history, under the same title passed on in
        // listPOI.
        assertEquals(Collections.singletonList(title), Arrays.asList(Tools.getHistorySearch(app()).get(0).getTitle()));

        a.findViewById(R.id.btn_search).performClick();
        // The search button passes every current result to the route screen at once.
        assertTrue(((ArrayList<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("listPOI")).size() > 3);

        // A word with no hits empties the list, and the search button no longer plans the earlier places.
        ((TextView) a.findViewById(R.id.editText)).setText("火星基地");
        // With no hits, only header and footer views are left in the adapter count.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        a.findViewById(R.id.btn_search).performClick();
        // With no places left, the search button starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchNeedsTheCarPosition() throws Exception {
        BaseApplication.carLocationInfo = null;
        Activity a = start(SearchActivity.class, null);
        ((TextView) a.findViewById(R.id.editText)).setText("深圳站");
        ListView list = (ListView) a.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Without a car position, tapping a result only shows this toast and no route screen
        // opens.
        assertEquals("获取车子的位置失败，无法进行路径规划", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void picksThePlaceOfTheSecondPageAndStartsFromTheCar() throws Exception {
        Activity a = start(DriveRouteAvtivity.class, new Intent().putExtra("listPOI",
                new ArrayList<>(Arrays.asList(poi("市民中心", 22.5431, 114.0596), poi("深圳站", 22.5317, 114.1172)))));
        MapView map = (MapView) a.findViewById(R.id.map);
        // One marker per place is drawn once the map is ready.
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Moving to the next page selects the second place, which tv_selected then shows.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor(() -> "深圳站".equals(((TextView) a.findViewById(R.id.tv_selected)).getText().toString()));
        layout(pager);
        PoiBean shown = null;
        // Pager children are not ordered by page, so the page is found by its title, which carries
        // its 1-based number ("2.").
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.tv_tltle);
            if ("2.深圳站".equals(t.getText().toString())) {
                // The page shows the distance from the car to that place.
                assertEquals("3.5公里", ((TextView) pager.getChildAt(i).findViewById(R.id.end_address)).getText().toString());
                pager.getChildAt(i).findViewById(R.id.go).performClick();
                shown = (PoiBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("startPoint");
            }
        }
        // The route starts at the car's position set in setUp, not at the chosen place.
        assertEquals(22.5446, shown.getLatitude(), 1e-9);
    }

    @Test
    public void previewSendsTheTripWithItsScreenshotToTheMirror() throws Exception {
        // Sending a trip to the mirror needs a logged-in account bound to a mirror.
        login("13800000301", true);
        // Without its end point the screen closes in onCreate, and the system destroys it without starting it.
        ActivityController<SimpleNaviRouteActivity> noEnd = Robolectric.buildActivity(SimpleNaviRouteActivity.class,
                new Intent().putExtra("startPoint", poi("", 22.5446, 114.0860))).create();
        assertTrue(noEnd.get().isFinishing());
        noEnd.destroy();
        Activity a = start(SimpleNaviRouteActivity.class, route(AMapNavi.DrivingDefault));
        TextView distance = (TextView) a.findViewById(R.id.end_address);
        // The distance text is filled only after the route is calculated, so wait for its "km"
        // suffix.
        waitFor(() -> distance.getText().toString().endsWith("km"));
        assertEquals("2.7km", distance.getText().toString());
        // The single planned route is drawn as one polyline.
        assertEquals(1, ((MapView) a.findViewById(R.id.routemap)).getMap().getPolylines().size());

        a.findViewById(R.id.go).performClick();
        // The go button first asks for confirmation in a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否将本次行程发送给车载后视镜?", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        // Requests recorded before the confirm are skipped, so only this send's requests are
        // searched.
        int before = Backend.requests().size();
        confirm.findViewById(R.id.dialog_right).performClick();
        waitFor(() -> Backend.requests().stream().skip(before).anyMatch(r -> r.path.equals("/travel/trav-a")));
        Request trip = Backend.requests().stream().skip(before).filter(r -> r.path.equals("/travel/trav-a")).findFirst().get();
        Map<String, String> body = trip.bodyMap();
        // The end point's name is its title and street joined by a comma.
        assertEquals("市民中心,福中三路", body.get("endpointname"));
        assertEquals(MIRROR, body.get("mirrordeviceid"));
        // The screenshot's upload (its fjid may be the one of the screen's first credentials, which can answer late).
        waitFor(() -> Backend.requests().stream().skip(before).anyMatch(r -> r.method.equals("PUT") && r.path.startsWith("/files/")));
        // Until the answer comes, the latest dialog is the send's progress dialog, which has no title view.
        waitFor(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
            return title != null && "本次行程已发送给车载后视镜祝您旅途愉快".equals(title.getText().toString());
        });
    }

    @Test
    public void preferenceRestartsThePreviewWithTheChosenWay() throws Exception {
        Activity a = start(PreferenceWayActivity.class, route(AMapNavi.DrivingDefault));
        a.findViewById(R.id.image_0).performClick();
        a.findViewById(R.id.image_back).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dratalia.car.SimpleNaviRouteActivity", next.getComponent().getClassName());
        assertEquals(AMapNavi.DrivingNoExpressways, next.getIntExtra("type", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void oldPreviewDrawsTheLastPlannedRoute() throws Exception {
        // Plans a route on the shared navigation instance before the screen starts; the distance
        // below is read without waiting, so the screen shows this existing plan.
        AMapNavi.getInstance(app()).calculateDriveRoute(Arrays.asList(new NaviLatLng(22.5446, 114.0860)),
                Arrays.asList(new NaviLatLng(22.5431, 114.0596)), null, AMapNavi.DrivingDefault);
        Activity a = start(NaviRouteActivity.class, route(AMapNavi.DrivingDefault));
        assertEquals("2.7km", ((TextView) a.findViewById(R.id.end_address)).getText().toString());
        // The old preview marks both the start and the end.
        assertEquals(2, ((MapView) a.findViewById(R.id.routemap)).getMap().getMapScreenMarkers().size());
        // Drops every pending callback on the shared main handler, so nothing this screen queued
        // runs after the test.
        BaseApplication.mainHandler.removeCallbacksAndMessages(null);
    }
}
