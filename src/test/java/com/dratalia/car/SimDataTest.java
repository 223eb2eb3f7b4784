/*
 * Checks that the data screen shows this month's SIM usage. A SIM serial is set on the telephony
 * shadow and KEY_REALNAME is saved as "1". The screen must then request /s-month-flow with that
 * serial as simiccid and show the returned total and used amounts.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimDataTest {

    @Test
    public void theMonthsDataOfTheSimIsShown() throws Exception {
        login("13800000051", false);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860012345678901234");
        UtilSharedPreference.saveString(app, "KEY_REALNAME", "1");
        DataActivity data = start(DataActivity.class, null);
        TextView total = data.findViewById(R.id.textView_month_total_value);
        // The total is filled in after the request returns, so the test waits for non-empty text
        // before comparing.
        waitFor(() -> total.getText().length() > 0);
        assertEquals("1024M", total.getText().toString());
        assertEquals("0M", ((TextView) data.findViewById(R.id.data_use_value)).getText().toString());
        // The request is found by method and path, and its query must carry the serial given to
        // the telephony manager.
        assertEquals("89860012345678901234", request("GET", "/s-month-flow").query.get("simiccid"));
    }
}
