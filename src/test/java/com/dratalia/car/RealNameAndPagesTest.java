/*
 * Drives the real-name and web-page screens under Robolectric and checks what their WebViews load
 * and how the JS bridge object registered as "js" answers. The helpers reach that bridge by
 * reflection. tokenBridge calls jumpActivity with "token" and expects the page to receive a
 * javascript: call that carries the logged-in user's token. otherSiteGetsNothing first moves the
 * WebView to another site, then checks that the bridge stays silent and that geolocation prompts
 * are answered per origin. The tests cover the ID-card pre-scan that leads to the auth page, three
 * URL-driven pages, and four activities that nothing in the app launches.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameAndPagesTest {

    /**
     * Returns the URL the shadow of this WebView last received. That includes javascript: URLs,
     * which is how tokenBridge sees the bridge's answer.
     */
    private static String url(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The page asks for the token through the JS bridge; the app answers with tokenResult. */
    private static void tokenBridge(Activity page, int webViewId, String token) throws Exception {
        WebView web = page.findViewById(webViewId);
        Object js = shadowOf(web).getJavascriptInterface("js");
        // The method is looked up on the runtime class, so the test needs no compile-time access
        // to the bridge type. setAccessible allows the call even if that class is not public.
        Method m = js.getClass().getMethod("jumpActivity", String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, "token", "");
        // The answer is checked as the last loaded URL, so it must be exactly this javascript:
        // string. For example, token abc gives javascript:tokenResult('abc').
        waitFor(() -> ("javascript:tokenResult('" + token + "')").equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** A link followed to another site gets neither the token nor the location; the page's own site gets the location for now only. */
    private static void otherSiteGetsNothing(Activity page, int webViewId, String ownOrigin) throws Exception {
        WebView web = page.findViewById(webViewId);
        // The WebView moves to a foreign page first, so the bridge call below happens while
        // another site is shown.
        web.loadUrl("https://other.example/page.html");
        Object js = shadowOf(web).getJavascriptInterface("js");
        Method m = js.getClass().getMethod("jumpActivity", String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, "token", "");
        pass(1);
        // Had the bridge answered, the last loaded URL would be a tokenResult call. It still being
        // the foreign page shows that no token was handed over.
        assertEquals("https://other.example/page.html", shadowOf(web).getLastLoadedUrl());
        List<Boolean> answers = new java.util.ArrayList<>();
        // Each prompt callback appends allow and then retain. So false,false is expected for the
        // foreign origin and true,false for the page's own origin: the location is allowed there
        // but not remembered.
        for (String origin : List.of("https://other.example/", ownOrigin)) {
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> {
                answers.add(allow);
                answers.add(retain);
            });
        }
        assertEquals(List.of(false, false, true, false), answers);
    }

    @Test
    public void idCardPreScanThenTheRealNamePageGetsTheResultAndToken() throws Exception {
        User user = login("13800000031", false);
        RealNameNewActivity scan = start(RealNameNewActivity.class, null);
        // The scanned text carries the name and ID-number fields that the screen should pick out
        // into its two labels.
        CarBindTest.scan(scan, "\"姓名\":{\"words\":\"王五\"},\"公民身份号码\":{\"words\":\"110101199001011234\"}");
        waitFor(() -> "王五".equals(((TextView) scan.findViewById(R.id.textView_name)).getText().toString()));
        assertEquals("110101199001011234", ((TextView) scan.findViewById(R.id.textView_no)).getText().toString());
        scan.findViewById(R.id.button_next).performClick();
        Activity page = next(scan);
        // Only the prefix up to deviceid= is compared, so the check does not depend on the device
        // id that follows.
        assertTrue(url(page, R.id.webview).startsWith("https://cdn.vendor.example/vendor/html/authentication/index.html?deviceid="));
        Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("js");
        Method getAuth = js.getClass().getMethod("getAuth", String.class);
        getAuth.setAccessible(true);
        // getAuth's returned string must contain the scanned ID number as a query pair, which
        // shows the pre-scan result reaches the page.
        assertTrue(((String) getAuth.invoke(js, "")).contains("idNumber=110101199001011234"));
        tokenBridge(page, R.id.webview, user.getToken());
    }

    @Test
    public void violationScanAndQuickClaimPagesOpenTheirUrlAndAnswerTheToken() throws Exception {
        User user = login("13800000032", false);
        String peccancy = "https://cdn.carservice.example/dratalia/html/peccancy/index.html?carid=7";
        Activity illegal = start(DriverIllegalActivity.class, new Intent().putExtra("url", peccancy).putExtra("title", "违章查询"));
        assertEquals(peccancy, url(illegal, R.id.webview));
        assertEquals("违章查询", ((TextView) illegal.findViewById(R.id.title)).getText().toString());
        tokenBridge(illegal, R.id.webview, user.getToken());

        String flow = "https://cdn.carservice.example/dratalia/html/flow/index.html";
        Activity scanPage = start(ScanActivity.class, new Intent().putExtra("url", flow));
        assertEquals(flow, url(scanPage, R.id.webview));
        tokenBridge(scanPage, R.id.webview, user.getToken());
        otherSiteGetsNothing(scanPage, R.id.webview, "https://cdn.carservice.example/");

        // KCKPActivity is started with no intent, so its address is set on the application field
        // before start.
        BaseApplication.getInstance().kckpUrl = "https://cdn.carservice.example/kckp/index.html";
        Activity claim = start(KCKPActivity.class, null);
        assertEquals("https://cdn.carservice.example/kckp/index.html", url(claim, R.id.webivew_illegal));
        tokenBridge(claim, R.id.webivew_illegal, user.getToken());
        otherSiteGetsNothing(claim, R.id.webivew_illegal, "https://cdn.carservice.example/");
    }

    @Test
    public void screensThatNothingStartsAreRegisteredAndOpen() {
        // Each activity must resolve through the package manager, so it has to be declared for the
        // app, and it must start without throwing.
        for (Class<? extends Activity> c : List.of(BindingPostActivity.class, CarManageActivity.class, DriverManageActivity.class, IllicitActivity.class)) {
            assertNotNull(c.getSimpleName(), app().getPackageManager().resolveActivity(new Intent(app(), c), 0));
            start(c, null);
        }
        IllicitActivity illicit = start(IllicitActivity.class, null);
        // The dialog's OK button is expected to finish the screen.
        illicit.findViewById(R.id.dialog_ok).performClick();
        assertTrue(illicit.isFinishing());
    }
}
