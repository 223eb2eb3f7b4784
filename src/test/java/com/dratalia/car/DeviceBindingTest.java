/*
 * Drives the device-binding screens under Robolectric against the test Backend and checks each way
 * a serial reaches the server and where it ends up. A scanned code is faked by writing a QR image
 * to a temp PNG and publishing its path in the scan.frame system property. noFrame clears that
 * property after every test, so no test inherits another's frame. The tests cover a guided scan, a
 * typed serial, a serial already held by another account, a scanned web address and the mirror
 * info page. Results travel back the Android way: a screen finishes with
 * BindingCourseActivity.finishCode, and the test hands that code to the screen that started it.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.utils.UtilSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceBindingTest {

    @After
    public void noFrame() {
        // Without this, a later test that starts the scan screen would be shown the previous
        // test's frame.
        System.clearProperty("scan.frame");
    }

    /** What the camera sees: a QR code of the text. */
    private static void cameraSees(String text) throws Exception {
        // Encodes the text as a 200 by 200 matrix, so each bit maps to exactly one pixel of the
        // same-sized bitmap below and no scaling is needed.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Set bits become opaque black (0xFF000000) and the rest opaque white, giving a plain
        // two-tone frame.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File f = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the path is shared, and the PNG stays in the temp directory for a scan screen
        // started later in the test.
        System.setProperty("scan.frame", f.getPath());
    }

    @Test
    public void guideThenScannedSerialBindsTheDeviceAndClosesTheGuide() throws Exception {
        login("13800000002", false);
        BindingCourseActivity guide = start(BindingCourseActivity.class, null);
        Button button = guide.findViewById(R.id.btn_binding);
        // The first tap leaves the button reading 马上绑定, and only the second tap, made once a frame
        // is in place, starts the scan screen.
        button.performClick();
        assertEquals("马上绑定", button.getText().toString());
        cameraSees("MIRROR-0001");
        button.performClick();
        Intent scan = shadowOf(guide).getNextStartedActivity();
        ZingCodeActivity zing = start(ZingCodeActivity.class, scan);

        // The serial decoded from the frame must reach the bind endpoint as deviceId.
        assertEquals("MIRROR-0001", request("POST", "/ac-c-d").bodyMap().get("deviceId"));
        // Binding completes asynchronously, so the scan screen is checked only once it is
        // finishing.
        waitFor(zing::isFinishing);
        assertEquals(BindingCourseActivity.finishCode, shadowOf(zing).getResultCode());
        // The serial must be stored in three places: preferences, the cached user and the
        // server-side account.
        assertEquals("MIRROR-0001", UtilSharedPreference.getStringValue(zing, "deviceId"));
        assertEquals("MIRROR-0001", UtilSharedPreference.getUser(zing).getDeviceId());
        assertEquals("MIRROR-0001", Backend.accountOf(request("POST", "/ac-c-d")).get("deviceId"));
        // Feeding finishCode back to the guide is what makes the guide close as well.
        shadowOf(guide).receiveResult(scan, BindingCourseActivity.finishCode, null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void typedSerialBindsThroughTheScanScreen() throws Exception {
        login("13800000003", false);
        ZingCodeActivity zing = start(ZingCodeActivity.class, null);
        zing.findViewById(R.id.tv_hand).performClick();
        Intent typed = shadowOf(zing).getNextStartedActivity();
        HandBingActivity hand = start(HandBingActivity.class, typed);
        hand.findViewById(R.id.btn_ok).performClick();
        // An empty field is refused with a toast before any serial is typed.
        assertEquals("序列号不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) hand.findViewById(R.id.edit_num)).setText("MIRROR-0002");
        hand.findViewById(R.id.btn_ok).performClick();
        waitFor(hand::isFinishing);
        assertEquals(BindingCourseActivity.finishCode, shadowOf(hand).getResultCode());
        assertEquals("MIRROR-0002", UtilSharedPreference.getUser(hand).getDeviceId());
        // The scan screen passes the same finishCode on to its own caller, so the code can travel
        // up through every screen that started one.
        shadowOf(zing).receiveResult(typed, BindingCourseActivity.finishCode, null);
        assertTrue(zing.isFinishing());
        assertEquals(BindingCourseActivity.finishCode, shadowOf(zing).getResultCode());
    }

    @Test
    public void aSerialBoundElsewhereIsRefused() throws Exception {
        login("13800000004", false);
        // Another account already holds MIRROR-0003 on the server, so binding it here must be
        // refused.
        Backend.addAccount("13800000005", "x").put("deviceId", "MIRROR-0003");
        HandBingActivity hand = start(HandBingActivity.class, null);
        ((EditText) hand.findViewById(R.id.edit_num)).setText("MIRROR-0003");
        hand.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "该设备已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A refused serial keeps the manual-entry screen open for another try.
        assertFalse(hand.isFinishing());
    }

    @Test
    public void aScannedWebAddressOpensTheScanPage() throws Exception {
        login("13800000007", false);
        String flow = "https://cdn.carservice.example/dratalia/html/flow/index.html";
        cameraSees(flow);
        ZingCodeActivity zing = start(ZingCodeActivity.class, null);
        // Runs the work posted on the main looper, so the scan result has been handled before the
        // started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent page = shadowOf(zing).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(flow, page.getStringExtra("url"));
        // A web address is not taken as a serial: the scan screen hands it to ScanActivity in the
        // url extra and closes.
        assertTrue(zing.isFinishing());
    }

    @Test
    public void mirrorInfoPageShowsTheAccount() throws Exception {
        login("13800000006", false);
        // isBinding true, together with the phone extra, opens the page in the mode whose title is
        // checked next.
        Intent intent = new Intent().putExtra("isBinding", true).putExtra("phone", "13800000006");
        BindingActivity page = start(BindingActivity.class, intent);
        assertEquals("绑定后视镜", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The phone field is compared with the logged-in account, and the next line confirms that
        // account equals the number passed in the extra.
        assertEquals(BaseApplication.user.getAccount(), ((TextView) page.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("13800000006", BaseApplication.user.getAccount());
    }
}
