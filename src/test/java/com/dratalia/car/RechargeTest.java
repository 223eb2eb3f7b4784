/*
 * Follows one data-plan purchase from the plan page to an unpaid order. Following a pay link that
 * carries a mealCode must be intercepted by the page's WebViewClient. That starts PaymentActivity
 * for a result, with the charge as JSON. The payment screen's fail result is then fed back to the
 * page, and the order stored on the server side is checked.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import server.Backend;

/** Data-plan recharge: the plan page, a WeChat charge for the chosen plan, the payment screen (which never pays). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void choosingAPlanOrdersAChargeAndOpensPaymentWhichAnswersUnpaid() throws Exception {
        login("13900000004", "secret4", false);
        WebViewRechange page = start(WebViewRechange.class, null);
        WebView web = page.findViewById(R.id.wb_rechange);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix up to the accountId value is fixed, since the id itself depends on the
        // login.
        assertTrue(url, url.startsWith("https://appapi.app-server.example/a-delta-v?jsondata={\"accountId\":\""));
        // true means the WebViewClient handled the link instead of letting the WebView load it.
        // The mealCode value M30 selects the plan.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app-server.example/client/a-pay-wx?mealCode=M30"));
        // A one-element array lets the lambda given to waitFor keep the intent it found.
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (pay[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(PaymentActivity.class.getName(), pay[0].intent.getComponent().getClassName());
        JSONObject charge = new JSONObject(pay[0].intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // Plan M30 must produce a charge amount of 3000 on the WeChat channel.
        assertEquals(3000, charge.getInt("amount"));
        assertEquals("wx", charge.getString("channel"));
        PaymentActivity payment = start(PaymentActivity.class, pay[0].intent);
        assertEquals("fail", shadowOf(payment).getResultIntent().getStringExtra("pay_result"));
        // Hands the payment result back to the plan page, as the system would on returning from
        // PaymentActivity.
        shadowOf(page).receiveResult(pay[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        server.Request order = Backend.requests().stream().filter(r -> r.path.equals("/client/a-pay")).findFirst().get();
        assertEquals("M30", order.bodyMap().get("mealCode"));
        List<?> orders = (List<?>) Backend.accountOf(order).get("orders");
        // The first order on the account must still be unpaid after the fail result.
        assertEquals(false, ((Map<?, ?>) orders.get(0)).get("paid"));
    }
}
