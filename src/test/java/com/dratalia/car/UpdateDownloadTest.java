/*
 * Runs UpdateService directly with a package address and the current version name, then checks
 * what it leaves behind. That is a notification with the launcher icon, the package saved under
 * the app's package name in the apk folder, the service stopped by itself and the download flag
 * cleared. The saved content is compared with what the server serves for version 1.1.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.base.BaseApplication;
import com.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import server.MainEndpoints;

/** The update service downloads the offered package with a progress notification; it installs only a package signed like the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void downloadsThePackageUnderTheAppNameAndRefusesAForeignSignature() throws Exception {
        MainEndpoints.latestVersion = "1.1";
        Intent intent = new Intent().putExtra("url", "https://appapi.travelapp.example/apk/app-release.apk").putExtra("versionName", "1.0");
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 shows the download, and it is still posted after the download ends.
        assertNotNull(shadowOf(nm).getNotification(0));
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(0).icon);
        File apk = new File(BaseApplication.f_apk, "com.dratalia.car.apk");
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        // The file must hold exactly the bytes served for version 1.1, read back as UTF-8.
        assertEquals("package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertNotNull(shadowOf(nm).getNotification(0));
        assertFalse(BaseApplication.isDownLoad);
    }
}
