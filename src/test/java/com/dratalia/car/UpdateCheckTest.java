/*
 * Starts MainActivity three times to test the update check it runs at launch. The first start,
 * with an unbound user, opens the binding guide, shows the up-to-date toast and saves the check
 * time. The second start, with a bound user and a higher server version, shows the upgrade dialog
 * and no guide. The third start, with the version back at 1.0, still asks the server but shows no
 * toast and leaves the saved time unchanged.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.base.BaseApplication;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.MainEndpoints;

/** The update check the main screen runs at start: an unbound user first sees the binding guide. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static boolean guideStarted(MainActivity main) {
        // Drains started intents one by one and reports whether any of them opened
        // BindingCourseActivity. Intents after the match stay queued.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(BindingCourseActivity.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void startCheckOffersTheNewVersionOrSaysItIsCurrentOncePerDay() throws Exception {
        login("13900000008", "secret8", false);
        MainActivity main = start(MainActivity.class, null);
        assertTrue(guideStarted(main));
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        long checked = UtilSharedPreference.getLongValue(main, "check_update_time");
        // The saved time must fall within the last minute, which shows this check wrote it.
        assertTrue(System.currentTimeMillis() - checked < 60000);
        ShadowToast.reset();
        BaseApplication.user.setIsBinding(true);
        MainEndpoints.latestVersion = "1.1";
        main = start(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        assertEquals("有新版本需要升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(guideStarted(main));
        MainEndpoints.latestVersion = "1.0";
        start(MainActivity.class, null);
        // A count of three /c-update requests means each of the three starts asked the server.
        waitFor(() -> Backend.requests().stream().filter(r -> r.path.equals("/c-update")).count() == 3);
        // Waits one more second of real time for any late toast or preference write before
        // asserting that none happened.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(checked, UtilSharedPreference.getLongValue(main, "check_update_time"));
    }
}
