/*
 * Walks the driving-licence form through binding, viewing and unbinding against the test Backend,
 * and checks that a recognised licence scan fills the form. Text fields are filled through the
 * bottom input dialog: type() taps a row, writes into the newest dialog and confirms it. The place
 * is chosen in the province and city picker. Its result is forwarded to the form by hand, because
 * Robolectric does not deliver it to the form on its own.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.style.citythreelist.ProvinceActivity;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverBindTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row and types into the input dialog it opens. */
    private static void type(Activity a, int row, String value) {
        // getLatestDialog is taken to be the dialog this tap opened, so nothing else may open a
        // dialog in between.
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_text)).setText(value);
        d.findViewById(R.id.textView_ok).performClick();
    }

    @Test
    public void bindTheLicenceViewItAndUnbindIt() throws Exception {
        login("13800000021", false);
        DriverBindActivity form = start(DriverBindActivity.class, null);
        assertEquals("驾驶证绑定", text(form, R.id.textview_title));
        form.findViewById(R.id.button_add).performClick();
        // On submit the licence place is checked first, so an empty form is refused with this
        // toast.
        assertEquals("请输入驾驶证归属地", ShadowToast.getTextOfLatestToast());

        type(form, R.id.driver_name, "张三");
        form.findViewById(R.id.driver_address).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ProvinceActivity picker = start(ProvinceActivity.class, pick);
        // The picker's list is taken as the first child of its content view.
        ListView places = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Both taps go to the same list view, at positions 2 and then 1, and the assertion below
        // shows they end at 广东省深圳市.
        shadowOf(places).performItemClick(2);
        shadowOf(places).performItemClick(1);
        // Hands the picker's result code and intent to the form as if the picker had returned
        // normally.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("广东省深圳市", text(form, R.id.textView_driver_address));
        type(form, R.id.driver_num, "440301199001011234");
        type(form, R.id.driver_num2, "440300123456");
        assertEquals("张三", text(form, R.id.textView_driver_name));
        form.findViewById(R.id.button_add).performClick();

        // The form sends the chosen city as the code 440300 rather than as the name it displays.
        assertEquals("440300", request("POST", "/driver").bodyMap().get("city"));
        waitFor(form::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // With a licence now bound, reopening the same activity shows its management mode, with
        // the saved fields read back.
        DriverBindActivity bound = start(DriverBindActivity.class, null);
        assertEquals("驾驶证管理", text(bound, R.id.textview_title));
        assertEquals("广东省深圳市", text(bound, R.id.textView_driver_address));
        assertEquals("440301199001011234", text(bound, R.id.textView_driver_num));
        // In management mode the same button unbinds, and the DELETE must target the licence id
        // stored under KEY_DRIVERID.
        bound.findViewById(R.id.button_add).performClick();
        request("DELETE", "/driver/" + UtilSharedPreference.getIntValue(bound, "KEY_DRIVERID"));
        waitFor(bound::isFinishing);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        // Unbinding resets the stored bind flag to "0".
        assertEquals("0", UtilSharedPreference.getStringValue(bound, "KEY_DRIVER_BIND"));
    }

    @Test
    public void aScannedLicenceFillsTheForm() throws Exception {
        login("13800000022", false);
        DriverBindActivity form = start(DriverBindActivity.class, null);
        // Recognition fields arrive as name and words pairs: dates as yyyyMMdd, and an address
        // that includes a district.
        CarBindTest.scan(form, "\"姓名\":{\"words\":\"李四\"},\"证号\":{\"words\":\"510104198001011234\"},"
                + "\"初次领证日期\":{\"words\":\"20150312\"},\"住址\":{\"words\":\"四川省成都市锦江区\"},\"至\":{\"words\":\"20250312\"}");
        waitFor(() -> "李四".equals(text(form, R.id.textView_driver_name)));
        // Dates are reshaped, 20150312 becoming 2015-03-12, and the address below is cut back to
        // province and city.
        assertEquals("2015-03-12", text(form, R.id.textView_driver_time));
        assertEquals("四川省成都市", text(form, R.id.textView_driver_address));
        assertEquals("2025-03-12", text(form, R.id.textView_driver_valid_time));
    }
}
