/*
 * Tests the settings screen, which is opened fresh after a login before each test. Clearing the
 * cache and accepting an update both go through a two-button dialog. assertReadable checks that
 * dialog for title contrast and single-line buttons before any button is pressed. The update test
 * raises the static MainEndpoints.latestVersion to get an offer and restores it to 1.0 in finally,
 * because the value outlives the test. Native graphics mode is set so text is laid out for real,
 * which the line-count checks rely on.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.base.BaseApplication;
import com.service.UpdateService;
import com.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.MainEndpoints;

/** Settings: clear cache, update check, gesture lock row, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        login("13900000005", "secret5", false);
        settings = start(SettingActivity.class, null);
    }

    private String startedClass() {
        // Consumes the next intent that the settings screen started.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    /** The title stands out from the dialog's background (contrast 4.5:1 at least) and each button's word is on one line. */
    private static void assertReadable(Dialog dialog) {
        pass(1);
        Drawable bg = dialog.findViewById(R.id.linear).getBackground();
        // The background must be either a plain color or a shape drawable, since any other type
        // fails the cast.
        int back = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : ((GradientDrawable) bg).getColor().getDefaultColor();
        float a = Color.luminance(back), b = Color.luminance(((TextView) dialog.findViewById(R.id.dialog_title)).getCurrentTextColor());
        // Contrast ratio of relative luminances: (lighter + 0.05) / (darker + 0.05). Black on
        // white gives (1 + 0.05) / (0 + 0.05) = 21, far above 4.5. Two mid greys come out near 1
        // and fail.
        assertTrue((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
        // A line count of 1 means the button's word fits its width without wrapping.
        assertEquals(1, ((TextView) dialog.findViewById(R.id.dialog_left)).getLineCount());
        assertEquals(1, ((TextView) dialog.findViewById(R.id.dialog_right)).getLineCount());
    }

    @Test
    public void clearCacheEmptiesTheDataFolderAndRebuildsIt() throws Exception {
        // A file placed in the image folder beforehand must be gone after the clear, while the
        // folder itself is recreated.
        File cached = new File(BaseApplication.f_image, "old.png");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.tv_clear_cache).performClick();
        assertReadable(ShadowDialog.getLatestDialog());
        // The right button confirms the clear, and success is reported by toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertTrue(BaseApplication.f_image.isDirectory());
        // After clearing, BaseApplication.f must equal appFolder.
        assertEquals(BaseApplication.f, BaseApplication.appFolder);
    }

    @Test
    public void versionLabelChecksForUpdatesAndStartsTheDownload() {
        TextView version = settings.findViewById(R.id.tv_codetv_code);
        assertEquals("小安智镜 v1.0 版本", version.getText().toString());
        version.performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A server version above the app's 1.0 makes the same click offer an upgrade instead of
        // the up-to-date toast.
        MainEndpoints.latestVersion = "1.1";
        try {
            version.performClick();
            // The wait also requires dialog_left, so a dialog without the two buttons is not taken
            // for the update prompt.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("有新版本需要升级", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertReadable(dialog);
            // The left button starts UpdateService, with the package address in the url extra.
            dialog.findViewById(R.id.dialog_left).performClick();
            Intent service = shadowOf(settings).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            assertEquals("https://appapi.travelapp.example/apk/app-release.apk", service.getStringExtra("url"));
        } finally {
            MainEndpoints.latestVersion = "1.0";
        }
    }

    @Test
    public void gestureRowOpensTheLockSetting() {
        settings.findViewById(R.id.relativeLayout).performClick();
        assertEquals(CheckLockPatternActivity.class.getName(), startedClass());
    }

    @Test
    public void logOutClearsTheLoginAndOpensLoginActivity() {
        settings.findViewById(R.id.tv_exit).performClick();
        // 300 ms of looper time lets delayed work after the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are tested by bit mask, because other flags may be set alongside
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(BaseApplication.user);
        assertFalse(UtilSharedPreference.getBooleanValue(settings, "is_logined"));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }
}
