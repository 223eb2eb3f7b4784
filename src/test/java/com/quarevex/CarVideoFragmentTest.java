/*
 * Tests the car tab of the main screen, whose fragment is tagged "4". The first test logs in a
 * bound user with the OBD flag set. It then checks the condition values, the photo button's
 * cooldown, the photo the car pushes back, a pushed condition change, the album link and the
 * title-bar menu. The second test unbinds the account on the server side before a photo request,
 * then expects the binding course to open and the local user to be marked unbound. The server's
 * account map and push endpoints are changed during the tests to control what the screen receives.
 */
package com.quarevex;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.BaseApplication;
import com.db.IlinDbHelper;
import com.db.bean.PhotoMsg;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.CalibrationModelsActivity;
import com.dratalia.car.MainActivity;
import com.dratalia.car.MediaActivity;
import com.dratalia.car.R;
import com.utils.JsonParse.ResponseParse;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CarVideoFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen's car tab, its video page laid out. */
    private static View carPage(MainActivity main) {
        // Finds the car tab's fragment by tag, then waits on its view until the photo button
        // exists.
        View page = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        waitFor(() -> page.findViewById(R.id.tv_take_picture) != null);
        return page;
    }

    @Test
    public void takesAPhotoShowsTheCarConditionAndTheCarsPhotoPush() throws Exception {
        login("13800000016", true).setObdFlag(1);
        // xUtils keeps the app database open from test to test.
        IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).delete(PhotoMsg.class);
        MainActivity main = carTab();
        assertEquals("爱车", text(main.getWindow().getDecorView(), R.id.tv_title));
        View root = carPage(main);
        assertEquals(View.VISIBLE, root.findViewById(R.id.downScrollView).getVisibility());
        waitFor(() -> "12.6V".equals(text(root, R.id.batteryVoltage_value)));
        assertEquals("正常", text(root, R.id.batteryVoltage_state));
        assertEquals("正常", text(root, R.id.tv_engineCoolinTemperatur));
        assertEquals("车况信息", text(root, R.id.car_condition));

        // Waits for the push id registration before taking the photo, since the photo comes back
        // by push.
        waitFor(() -> BaseApplication.upDataPushIdSucceed);
        root.findViewById(R.id.tv_take_picture).performClick();
        waitFor(() -> root.findViewById(R.id.time_tv).isShown());
        root.findViewById(R.id.tv_take_picture).performClick();
        // A second click during the countdown is refused with a toast that gives the seconds left,
        // such as 请在 12s 后再点击拍照.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("请在 \\d+s 后再点击拍照"));

        // The car pushes the photo once taken: the same one that t-pic-list lists.
        PhotoMsg taken = ResponseParse.fromJson(post("https://api.example/t-pic-list",
                "accountId", BaseApplication.user.getAccountId(), "pageLength", "1", "jumpPage", "1"), PhotoMsg.class).getDataList().get(0);
        // The new-photo count must show 1 and the countdown must hide. The photo must then be
        // stored exactly once in the local database, with the id the list returned.
        waitFor(() -> "1".equals(text(root, R.id.image_num)));
        waitFor(() -> !root.findViewById(R.id.time_tv).isShown());
        waitFor(() -> IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).findAll(PhotoMsg.class).size() == 1);
        assertEquals(taken.id, IlinDbHelper.getInstance(RuntimeEnvironment.getApplication()).findAll(PhotoMsg.class).get(0).id);

        // The car reports a new condition.
        PushEndpoints.carCondition((String) account.get("account"), 11.8, 0);
        // After the push, 11.8 V must show as 异常, where 12.6 V showed 正常.
        waitFor(() -> "异常".equals(text(root, R.id.batteryVoltage_state)));
        assertEquals("11.8V", text(root, R.id.batteryVoltage_value));

        root.findViewById(R.id.layout_image_album).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the album must reset the saved new-photo count to 0.
        assertEquals(0, UtilSharedPreference.getIntValue(main, "new_photo_count"));

        // The car page's title-bar icon opens its menu: calibrate the car model.
        assertTrue(main.findViewById(R.id.image_setting).isShown());
        Rect icon = new Rect(), menuButton = new Rect();
        main.findViewById(R.id.image_setting).getGlobalVisibleRect(icon);
        main.findViewById(R.id.image_left).getGlobalVisibleRect(menuButton);
        // The icon must be visible and must not overlap the left title button, so a tap on it
        // cannot land on that button.
        assertFalse(icon.isEmpty() || Rect.intersects(icon, menuButton));
        main.findViewById(R.id.image_setting).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.ll_calibration).performClick();
        assertEquals(CalibrationModelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarNoLongerBoundOpensTheBindingCourse() throws Exception {
        login("13800000017", true);
        MainActivity main = carTab();
        View root = carPage(main);
        // Only the server account is changed. The app's user is still bound until the photo click.
        account.put("isBinding", false);
        root.findViewById(R.id.tv_take_picture).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(BindingCourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(BaseApplication.user.isBinding());
    }
}
