/*
 * Exercises the gesture lock end to end: setting a pattern, asking for it when the app returns
 * from the background, locking out after repeated errors, and clearing the lock with the account's
 * login password. Every test first logs in with the password secret1, and locked() reads the
 * stored lock flag that the screens write. setPattern() is the shared way to reach a locked state:
 * it draws the same four-point pattern twice and expects the setting screen to hand over to the
 * lock screen. The state of each screen is read from its tv_msg text.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseApplication;
import com.base.Constants;
import com.utils.UtilSharedPreference;
import com.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Backend;

/** Setting the gesture lock, unlocking on return from background, and "forgot gesture" with the login password. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        login("13900000001", "secret1", false);
        app = BaseApplication.getInstance();
    }

    private boolean locked() {
        // The flag is keyed by Constants.getIsLockPattern(), so the test reads exactly what the
        // screens write.
        return UtilSharedPreference.getBooleanValue(app, Constants.getIsLockPattern());
    }

    private String msg(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Sets the pattern 0-1-2-5 from the lock-setting screen, which then opens the lock screen. */
    private void setPattern() {
        CheckLockPatternActivity set = start(CheckLockPatternActivity.class, null);
        LockPatternView lock = set.findViewById(R.id.lock);
        // Four points pass the length rule that the two-point stroke in setLockTwiceAndMismatch
        // fails.
        draw(lock, 0, 1, 2, 5);
        // The first stroke only records the pattern, and a second identical stroke is needed
        // before the lock is turned on.
        assertEquals("请再次确认手势", msg(set));
        draw(lock, 0, 1, 2, 5);
        assertTrue(locked());
        assertTrue(set.isFinishing());
        assertEquals(LockPatternActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setLockTwiceAndMismatch() {
        CheckLockPatternActivity set = start(CheckLockPatternActivity.class, null);
        LockPatternView lock = set.findViewById(R.id.lock);
        draw(lock, 0, 1);
        // Two points are rejected as too simple and do not count as a first stroke.
        assertEquals("您的密码过于简单", msg(set));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 3, 6, 7);
        // A second stroke that differs discards both, so the lock stays off until setPattern
        // completes the pair.
        assertEquals("两次的手势不一致,请重新设置手势", msg(set));
        assertFalse(locked());
        setPattern();
    }

    @Test
    public void returnFromBackgroundAsksForPatternAndLocksOutAfterFiveErrors() {
        setPattern();
        ActivityController<MyAccount> c = Robolectric.buildActivity(MyAccount.class).setup();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes reported, the stop below is seen as the app leaving the
        // foreground.
        shadowOf(am).setProcesses(Collections.emptyList());
        c.pause().stop();
        assertFalse(BaseApplication.isAppOnForeground);
        // A task whose top activity belongs to this app makes the restart count as a return to the
        // foreground, and that return is what asks for the pattern.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MyAccount.class);
        shadowOf(am).setTasks(Collections.singletonList(top));
        c.restart().start().resume();
        LockPatternActivity unlock = (LockPatternActivity) next(c.get());
        LockPatternView lock = unlock.findViewById(R.id.lock);
        // Each wrong stroke uses one of five tries, so after four wrong strokes one try remains.
        for (int i = 1; i <= 4; i++) draw(lock, 6, 7, 8, 5);
        assertEquals("密码错误，还可以输入1次", msg(unlock));
        draw(lock, 6, 7, 8, 5);
        // The fifth error shows the lock-out cover and a message starting with 账号锁定.
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.lock_view).getVisibility());
        assertTrue(msg(unlock).startsWith("账号锁定"));
        // Zeroing the stored lock-out time ends the lock-out, so a freshly started lock screen
        // accepts strokes again.
        UtilSharedPreference.saveLong(app, Constants.getLockErrorTimeOut(), 0);
        unlock = start(LockPatternActivity.class, null);
        draw(unlock.<LockPatternView>findViewById(R.id.lock), 0, 1, 2, 5);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
        // A correct stroke also marks the app as in the foreground again.
        assertTrue(BaseApplication.isAppOnForeground);
    }

    @Test
    public void forgotGestureClearsTheLockOnlyForTheLoginPassword() {
        setPattern();
        LockPatternActivity unlock = start(LockPatternActivity.class, null);
        unlock.findViewById(R.id.tv_forget).performClick();
        ForgetGestureActivity forget = (ForgetGestureActivity) next(unlock);
        ((EditText) forget.findViewById(R.id.editor)).setText("wrong");
        forget.findViewById(R.id.dialog_right).performClick();
        // The password is checked by the server, so the test waits for the request and then for
        // the dialog to close.
        waitFor(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/client/menu-test")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the lock set and the screen open.
        assertTrue(locked());
        assertFalse(forget.isFinishing());
        ((EditText) forget.findViewById(R.id.editor)).setText("secret1");
        forget.findViewById(R.id.dialog_right).performClick();
        waitFor(forget::isFinishing);
        assertFalse(locked());
        // On success the lock flag is cleared and the screen finishes with result code 0x9000.
        assertEquals(0x9000, shadowOf(forget).getResultCode());
        // Checks the full URL that the password check was sent to.
        assertEquals("https://203.0.113.10:8080/client/menu-test", request("POST", "/client/menu-test").url);
    }
}
