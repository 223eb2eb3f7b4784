/*
 * Checks the voice destination screen. Each test sets the spoken text through the iat.text system
 * property before tapping the voice button. When the saved favourite address matches the phrase,
 * the screen opens DriveRouteAvtivity with that place as the first POI. The tests also cover
 * leaving the screen before the route opens and a phrase that finds no place. The property is
 * JVM-wide, so forgetSpeech clears it after every test so that no phrase carries into the next
 * one.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bean.FavoriteAddress;
import com.bean.PoiBean;
import com.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {

    @After
    public void forgetSpeech() {
        System.clearProperty("iat.text");
    }

    /** Saves the company address and lets the user say "去公司". */
    private static void sayGoToTheSavedCompany() throws Exception {
        FavoriteAddress company = new FavoriteAddress();
        company.setName("深圳会展中心");
        company.setType(0);
        Tools.saveAddress(org.robolectric.RuntimeEnvironment.getApplication(), Collections.singletonList(company));
        System.setProperty("iat.text", "去公司");
    }

    @Test
    public void spokenCompanyIsSearchedAsTheSavedAddressAndOpensTheRoute() throws Exception {
        sayGoToTheSavedCompany();
        RecordVoiceActivity activity = start(RecordVoiceActivity.class, null);
        activity.findViewById(R.id.image_voice).performClick();
        // The route opens some time after the click, so the test waits for a started intent before
        // checking the label and extras.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("去公司", ((TextView) activity.findViewById(R.id.tv_go)).getText().toString());
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriveRouteAvtivity.class.getName(), route.getComponent().getClassName());
        // listPOI holds the destination list, and its first entry must carry the saved address's
        // name.
        assertEquals("深圳会展中心", ((ArrayList<PoiBean>) route.getSerializableExtra("listPOI")).get(0).getTitle());
    }

    @Test
    public void leavingWhileTheRouteIsPendingOpensNothing() throws Exception {
        sayGoToTheSavedCompany();
        ActivityController<RecordVoiceActivity> controller = Robolectric.buildActivity(RecordVoiceActivity.class).setup();
        controller.get().findViewById(R.id.image_voice).performClick();
        // Runs only the work already queued on the main looper. The label updates here, while the
        // route is still to come.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("去公司", ((TextView) controller.get().findViewById(R.id.tv_go)).getText().toString());
        // The screen is paused, stopped and destroyed before the route fires. The later check
        // expects no activity start after that.
        controller.pause().stop().destroy();
        pass(2);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void unknownPlaceSaysNoResult() {
        System.setProperty("iat.text", "火星基地");
        RecordVoiceActivity activity = start(RecordVoiceActivity.class, null);
        activity.findViewById(R.id.image_voice).performClick();
        // A phrase with no search hit must end in the no-result toast.
        waitFor(() -> "没搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
    }
}
