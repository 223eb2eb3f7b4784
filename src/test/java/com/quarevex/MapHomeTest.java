/*
 * Hosts NavigateFragment directly and hands it a MainActivity built with Robolectric but never
 * taken through its lifecycle. setUp clears the static car and phone locations so each test starts
 * with none and can wait for fresh ones. The tests cover the markers and city service URLs loaded
 * after login, and the redirects for a user who is not logged in or not bound. They also cover the
 * home/company grid that a map tap reveals and the route screen it opens.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.base.BaseApplication;
import com.dratalia.car.MainActivity;
import com.dratalia.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.Backend;

/** The home map (MainActivity tab 0): car and phone markers, city services, the gates, the home/company grid. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

    @Before
    public void setUp() {
        // Both fields are static and outlive a test, so they are cleared to make waits on them
        // mean fresh data.
        BaseApplication.carLocationInfo = null;
        BaseApplication.myAMapLocation = null;
    }

    private FragmentActivity home() {
        NavigateFragment f = new NavigateFragment();
        FragmentActivity a = host(f);
        // MainActivity hands itself over when it shows the tab (MainActivity:618).
        f.setActivity(Robolectric.buildActivity(MainActivity.class).get());
        return a;
    }

    private static MapView map(FragmentActivity a) {
        return (MapView) a.findViewById(R.id.map);
    }

    @Test
    public void showsCarAndPhoneAndLoadsCityServices() throws Exception {
        login("13800000101", true);
        FragmentActivity a = home();
        // Car and phone locations arrive separately; markers are only counted once both exist, and
        // at least two must be on screen.
        waitFor(() -> BaseApplication.carLocationInfo != null && BaseApplication.myAMapLocation != null);
        waitFor(() -> map(a).getMap().getMapScreenMarkers().size() >= 2);
        assertEquals(22.5446, BaseApplication.carLocationInfo.getLatitude(), 1e-6);
        assertNotNull(map(a).getMap().getMyLocation());
        // A non-empty kckpUrl marks the city lookup as answered; wfclUrl from the same answer
        // carries area code 440304.
        waitFor(() -> !BaseApplication.getInstance().kckpUrl.isEmpty());
        assertEquals("https://cdn.service.example/wfcl/index.html?city=440304", BaseApplication.getInstance().wfclUrl);
    }

    @Test
    public void buttonsSendStrangersToLoginAndUnboundUsersToBinding() throws Exception {
        FragmentActivity a = home();
        // No login yet in this test, so the button leads to the login screen with a toast. After
        // logging in with false, the voice button leads to binding instead.
        a.findViewById(R.id.tv_video).performClick();
        assertEquals("com.dratalia.car.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());

        login("13800000102", false);
        a.findViewById(R.id.image_voice).performClick();
        assertEquals("com.dratalia.car.BindingCourseActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("点我绑定车载后视镜", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTapShowsHomeAndCompanyAndOpensTheRoute() throws Exception {
        login("13800000103", true);
        // Saves a home address (addresstype 1) before the fragment loads, so the grid has an entry
        // to show.
        post("https://api.service.example/address", "addresstype", "1", "title", "莲花山公园", "snippet", "深圳市福田区红荔路6030号",
                "latitude", "22.5536", "longitude", "114.0553");
        FragmentActivity a = home();
        waitFor(() -> BaseApplication.carLocationInfo != null);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at (3,3) is the tap that brings up the grid.
        map(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3, 3, 0));
        GridView grid = (GridView) a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid is measured and laid out by hand so that its child cells exist to be inspected.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 400);
        // Expects two cells: the saved home, and a second cell showing the add icon.
        waitFor(() -> grid.getChildCount() == 2 && "莲花山公园".equals(((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString()));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.add_address_img).getVisibility());

        grid.getChildAt(0).findViewById(R.id.address_layout).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dratalia.car.DriveRouteAvtivity", route.getComponent().getClassName());
        assertEquals("莲花山公园", ((ArrayList<com.bean.PoiBean>) route.getSerializableExtra("listPOI")).get(0).getTitle());
        // reduce keeps the last /address request, which must be a GET, so the grid read addresses
        // after the POST above.
        assertEquals("GET", Backend.requests().stream().filter(r -> r.path.equals("/address")).reduce((x, y) -> y).get().method);
    }
}
