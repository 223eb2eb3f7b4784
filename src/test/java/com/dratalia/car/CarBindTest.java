/*
 * Binds cars through CarBindActivity as a user would. The brand comes from the H5 page's JS
 * bridge, and the plate and type come from an OCR scan whose words sit in a JSON file beside the
 * saved photo; the bind button then submits. The first test lists both cars from the main screen's
 * side menu, opens the second one and unbinds it, checking the DELETE request and
 * BaseApplication.carInfos. The second test checks the form's bind state and the scan's failure
 * paths.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.dratalia.ocr.FileUtil;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CarBindTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The H5 model page answers through the app's JS bridge. */
    static void pageCalls(Activity page, String type, String value) throws Exception {
        // getJavascriptInterface returns the object registered as js. Its class is not visible
        // here, so jumpActivity is found and called by reflection, with setAccessible for a
        // non-public class.
        Object js = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("js");
        Method m = js.getClass().getMethod("jumpActivity", String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, type, value);
    }

    /** Scans a licence whose words the OCR stand-in reads from the sidecar JSON. */
    static void scan(Activity form, String words) throws Exception {
        form.findViewById(R.id.layout_ocr).performClick();
        Intent cam = shadowOf(form).getNextStartedActivity();
        Activity camera = start(com.baidu.ocr.ui.camera.CameraActivity.class, cam);
        File photo = FileUtil.getSaveFile(form);
        // The sidecar path is the save file's path plus .ocr.json; words is a JSON fragment of
        // fields, each holding its own words value.
        Files.write(new File(photo.getPath() + ".ocr.json").toPath(), ("{\"words_result\":{" + words + "}}").getBytes(StandardCharsets.UTF_8));
        // The camera screen's own result code and intent are handed back, so the form reads the
        // photo it saved.
        shadowOf(form).receiveResult(cam, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private static void bindCar(String plate, String seriesid) throws Exception {
        CarBindActivity form = start(CarBindActivity.class, null);
        form.findViewById(R.id.button_add).performClick();
        // Pressing add before a brand is chosen must be refused locally.
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.carbrand).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity brand = start(CarBrandActivity.class, pick);
        // carsid picks the series. The page's call must finish the brand screen, whose result then
        // fills the brand field.
        pageCalls(brand, "carmodel", "{\"carsid\":\"" + seriesid + "\",\"carname\":\"大众\",\"carimg\":\"\"}");
        assertTrue(brand.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(brand).getResultCode(), shadowOf(brand).getResultIntent());
        assertEquals("大众", text(form, R.id.textView_carbrand));
        scan(form, "\"号牌号码\":{\"words\":\"" + plate + "\"},\"发动机号码\":{\"words\":\"E1\"},"
                + "\"车辆识别代号\":{\"words\":\"VIN1\"},\"车辆类型\":{\"words\":\"小型轿车\"}");
        // Recognition finishes off the main thread, so the plate is polled; the licence type 小型轿车
        // is then shown as 小型车.
        waitFor(() -> plate.equals(text(form, R.id.textView_carnum)));
        assertEquals("小型车", text(form, R.id.textView_car_type));
        form.findViewById(R.id.button_add).performClick();
        waitFor(form::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindTwoCarsSeeThemListedOpenTheSecondAndUnbindIt() throws Exception {
        login("13800000011", false);
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> "0".equals(UtilSharedPreference.getStringValue(main, "KEY_CAR_BIND")) && BaseApplication.carInfos.isEmpty());
        bindCar("京A12345", "102");
        bindCar("京B54321", "201");
        assertEquals("1", UtilSharedPreference.getStringValue(BaseApplication.getInstance(), "KEY_CAR_BIND"));
        waitFor(() -> BaseApplication.carInfos.size() == 2);

        // Empties the list of started screens so that next(main) returns the one opened by the
        // menu row.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        menuRow(main, "车辆管理", true);
        Activity list = next(main);
        assertEquals(CarListActivity.class, list.getClass());
        ListView rows = list.findViewById(R.id.listview);
        shadowOf(rows).populateItems();
        assertEquals("卡罗拉", ((TextView) rows.getChildAt(1).findViewById(R.id.textView_name)).getText().toString());
        shadowOf(rows).performItemClick(1);
        Activity shown = next(list);
        assertEquals("解除绑定", text(shown, R.id.button_add));
        assertEquals("京B54321", text(shown, R.id.textView_carnum));
        // Read before unbinding, because the list shrinks afterwards.
        int second = BaseApplication.carInfos.get(1).getCarid();
        shown.findViewById(R.id.button_add).performClick();
        waitFor(shown::isFinishing);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        // Waits until Backend has seen a DELETE on /car/ followed by that id.
        request("DELETE", "/car/" + second);
        waitFor(() -> BaseApplication.carInfos.size() == 1);
        assertEquals("京A12345", BaseApplication.carInfos.get(0).getCarno());
    }

    @Test
    public void withACarBoundButNoneShownTheFormOpensAndACancelledScanReadsNothing() throws Exception {
        login("13800000012", false);
        // The bind flag is stored without any car info, yet the form still opens in bind mode.
        UtilSharedPreference.saveString(BaseApplication.getInstance(), "KEY_CAR_BIND", "1");
        CarBindActivity form = start(CarBindActivity.class, null);
        assertEquals("绑定", text(form, R.id.button_add));
        File photo = FileUtil.getSaveFile(form);
        // A one-byte photo and a sidecar exist, yet the cancelled scan must not fill the plate.
        Files.write(photo.toPath(), new byte[] {1});
        Files.write(new File(photo.getPath() + ".ocr.json").toPath(),
                "{\"words_result\":{\"号牌号码\":{\"words\":\"京C1\"}}}".getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.layout_ocr).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With the photo gone, an OK result has nothing to read, so the error toast shows and the
        // plate stays empty.
        photo.delete();
        form.findViewById(R.id.layout_ocr).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> "识别错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.textView_carnum));
    }
}
