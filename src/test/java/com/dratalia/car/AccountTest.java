/*
 * Drives the account screens end to end against Backend. Each test builds screens with start,
 * fills fields with type, presses buttons with click and follows the screens they open with next,
 * while results travel back with returnResult. Local checks are asserted straight after a click.
 * Backend's answers come on other threads, so those steps poll with waitFor or waitForToast.
 * Backend is reset before each test, and logIn seeds the stored login that the LogoActivity tests
 * then reuse.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.base.BaseApplication;
import com.utils.UtilSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Register, log in and reset the password, each from the screen the user starts on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven digits starting with 1, so it passes the phone check that the five-digit number in
     * registerChecksPhoneAndPasswords fails.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        // Clears accounts, SMS codes and recorded requests from earlier tests, so addAccount and
        // Backend.requests() see only this test's work.
        Backend.reset();
    }

    private LoginActivity loginScreen() {
        return start(LoginActivity.class, null);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls the latest toast because server refusals arrive asynchronously; a plain assert right
     * after the click would see the old toast or none.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on the given screen and waits until the countdown shows it was sent. */
    /** Logs a registered user in on the login screen, as the next start then finds it. */
    private LoginActivity logIn() {
        // The account must exist in Backend before the click, otherwise the login is refused.
        Backend.addAccount(PHONE, "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.editor_phone, PHONE);
        type(login, R.id.editor_pwd, "secret1");
        click(login, R.id.btn_login);
        // is_logined turns true once the asynchronous login succeeds; returning earlier would
        // leave the next start without a stored login.
        waitFor(() -> UtilSharedPreference.getBooleanValue(login, "is_logined"));
        return login;
    }

    /**
     * Uses PHONE whatever the screen, so the phone field must already hold it. A disabled code
     * button means the countdown has started, after which Backend holds the code it sent.
     */
    private static String requestCode(Activity screen) {
        click(screen, R.id.btn_code);
        waitFor(() -> !screen.findViewById(R.id.btn_code).isEnabled());
        return Backend.smsCode(PHONE);
    }

    @Test
    public void firstStartWithoutLoginOpensLogin() {
        // Robolectric gives each test fresh preferences, so no login is stored and the routing can
        // be checked without waiting.
        Activity logo = start(LogoActivity.class, null);
        Intent started = shadowOf(logo).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void registerFillsTheLoginScreen() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_regist);
        Activity regist = next(login);
        type(regist, R.id.editor_phone, PHONE);
        String code = requestCode(regist);
        type(regist, R.id.editor_code, code);
        click(regist, R.id.btn_next);
        Activity stepTwo = next(regist);
        type(stepTwo, R.id.editor_0, "secret1");
        type(stepTwo, R.id.editor_1, "secret1");
        click(stepTwo, R.id.btn_ok);
        waitFor(stepTwo::isFinishing);
        // Step two ends with 8193, and the same code must pass through RegistActivity before
        // LoginActivity fills its fields.
        assertEquals(8193, shadowOf(stepTwo).getResultCode());

        returnResult(stepTwo, regist);
        assertEquals(8193, shadowOf(regist).getResultCode());
        returnResult(regist, login);
        assertEquals(PHONE, text(login, R.id.editor_phone));
        assertEquals("secret1", text(login, R.id.editor_pwd));
    }

    @Test
    public void registerChecksPhoneAndPasswords() {
        Activity regist = start(RegistActivity.class, null);
        type(regist, R.id.editor_phone, "12345");
        click(regist, R.id.btn_code);
        assertEquals("请输入有效的手机号码!", ShadowToast.getTextOfLatestToast());

        // Starts step two directly with the extras the first step would pass, so the password
        // checks run without an SMS code.
        Intent intent = new Intent().putExtra("phone", PHONE).putExtra("editorCode", "123456");
        Activity stepTwo = start(RegistStepTwoActivity.class, intent);
        // Both checks are local and synchronous. A three-character password fails the length rule,
        // and then two passwords of six or more characters that differ fail the match.
        type(stepTwo, R.id.editor_0, "123");
        type(stepTwo, R.id.editor_1, "123");
        click(stepTwo, R.id.btn_ok);
        assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
        type(stepTwo, R.id.editor_0, "secret1");
        type(stepTwo, R.id.editor_1, "secret2");
        click(stepTwo, R.id.btn_ok);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        LoginActivity login = logIn();
        assertEquals(PHONE, UtilSharedPreference.getStringValue(login, "account"));
        assertNotEquals("", UtilSharedPreference.getStringValue(login, "_token"));
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // While the stored login's token has expired, another account's login still sends its own password.
        Backend.addAccount("13800138001", "secret2");
        // Marks the first account's token expired; the second login must still store its own
        // password, secret2, rather than the stored one.
        BaseApplication.user.setTokenexpire("1");
        LoginActivity other = loginScreen();
        type(other, R.id.editor_phone, "13800138001");
        type(other, R.id.editor_pwd, "secret2");
        click(other, R.id.btn_login);
        waitFor(() -> "13800138001".equals(UtilSharedPreference.getStringValue(other, "account")));
        assertEquals("secret2", UtilSharedPreference.getStringValue(other, "password"));
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        Backend.addAccount(PHONE, "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.editor_phone, PHONE);
        // An empty password is refused before any request, so the toast is there at once. The
        // wrong password needs Backend's answer, hence waitForToast.
        click(login, R.id.btn_login);
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editor_pwd, "wrong99");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        assertTrue(!UtilSharedPreference.getBooleanValue(login, "is_logined"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        Backend.addAccount(PHONE, "secret1");
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        Activity forget = next(login);
        type(forget, R.id.editor_phone, PHONE);
        String code = requestCode(forget);
        type(forget, R.id.editor_code, code);
        click(forget, R.id.btn_next);
        Activity setPwd = next(forget);
        type(setPwd, R.id.editor_pwd_0, "newpass1");
        type(setPwd, R.id.editor_pwd_1, "newpass1");
        click(setPwd, R.id.btn_commit);
        waitFor(setPwd::isFinishing);
        returnResult(setPwd, forget);
        // The reset flow ends with 0x2000, which passes back through the forget screen to
        // LoginActivity, which then shows newpass1.
        assertEquals(0x2000, shadowOf(forget).getResultCode());
        returnResult(forget, login);
        assertEquals("newpass1", text(login, R.id.editor_pwd));

        // The old password must now be refused and the new one accepted.
        type(login, R.id.editor_pwd, "secret1");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        type(login, R.id.editor_pwd, "newpass1");
        click(login, R.id.btn_login);
        waitFor(() -> UtilSharedPreference.getBooleanValue(login, "is_logined"));
    }

    @Test
    public void nextStartLogsInAgainWithTheStoredLogin() {
        logIn();
        Activity logo = start(LogoActivity.class, null);
        waitFor(logo::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextStartRefreshesAnExpiredToken() {
        logIn();
        // Setting token_expired to 1 makes the start go through /refresh before it opens
        // MainActivity.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "token_expired", "1");
        Activity logo = start(LogoActivity.class, null);
        waitFor(logo::isFinishing);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/refresh")));
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextStartWithARefusedLoginOpensLogin() {
        logIn();
        // Dropping the account makes the stored login fail at Backend, so LogoActivity falls back
        // to LoginActivity.
        Backend.reset();
        Activity logo = start(LogoActivity.class, null);
        waitFor(logo::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }
}
