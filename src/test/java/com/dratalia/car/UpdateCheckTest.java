package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.base.BaseApplication;
import com.model.UpdateVersionModel;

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

    @Test
    public void startCheckOffersTheNewVersionOrSaysItIsCurrentOncePerDay() throws Exception {
        login("13900000008", "secret8", false);
        MyAccount host = start(MyAccount.class, null);
        UpdateVersionModel.getInstance(host).requestData();
        assertEquals(BindingCourseActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        BaseApplication.user.setIsBinding(true);
        MainEndpoints.latestVersion = "1.1";
        try {
            UpdateVersionModel.getInstance(host).requestData();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
            assertEquals("有新版本需要升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        } finally {
            MainEndpoints.latestVersion = "1.0";
        }
        UpdateVersionModel.getInstance(host).requestData();
        waitFor(() -> Backend.requests().stream().filter(r -> r.path.equals("/c-update")).count() == 3);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
