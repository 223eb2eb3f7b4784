/*
 * Checks confirming the binding of a scanned mirror. LegalActivity gets the scanned imei and mac,
 * and its left dialog button confirms. The screen then finishes with result code 555, the
 * logged-in user is marked as bound, and the /ac-c-d request binds the mac on the backend account.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Confirming the binding of a scanned rear-view mirror. */
@RunWith(RobolectricTestRunner.class)
public class MirrorBindTest {

    @Test
    public void confirmingBindsTheMirrorToTheAccount() throws Exception {
        // Logs in with a password, unlike the phone-only logins of other tests.
        login("13900000007", "secret7", false);
        Intent intent = new Intent(BaseApplication.getInstance(), LegalActivity.class).putExtra("imei", "860000000000001").putExtra("mac", "MIRROR-01");
        LegalActivity legal = start(LegalActivity.class, intent);
        legal.findViewById(R.id.dialog_left).performClick();
        waitFor(legal::isFinishing);
        assertEquals(555, shadowOf(legal).getResultCode());
        assertTrue(BaseApplication.user.isBinding());
        server.Request bind = Backend.requests().stream().filter(r -> r.path.equals("/ac-c-d")).findFirst().get();
        // accountOf finds the backend account of the request; its deviceId is the mac, not the
        // imei.
        assertEquals("MIRROR-01", Backend.accountOf(bind).get("deviceId"));
    }
}
