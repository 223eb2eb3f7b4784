/*
 * Walks the calibration pick from the car database. A brand row opens its series screen, and a
 * series row opens a dialog of models. Confirming a model posts brand, series, model year and the
 * stored deviceId to /ac-set-car, after which the series screen finishes and saves carName. A
 * second test checks the database's brand and series lookups directly.
 */
package com.dratalia.car;

import static com.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.db.DBhelper;
import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarCalibrationTest {

    /**
     * Clicks the row's ll_carmodel child rather than the list item, after populateItems has made
     * the rows.
     */
    private static void click(ListView list, int position) {
        shadowOf(list).populateItems();
        list.getChildAt(position).findViewById(R.id.ll_carmodel).performClick();
    }

    @Test
    public void brandSeriesModelFromTheDatabaseIsSubmitted() throws Exception {
        login("13800000001", false);
        // Read back as the deviceId field of the posted body.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "deviceId", "SN-1");
        CalibrationModelsActivity brands = start(CalibrationModelsActivity.class, null);
        click((ListView) brands.findViewById(R.id.lv_carmode), 0);
        CarVehicleStyleActivity series = (CarVehicleStyleActivity) next(brands);
        assertEquals("大众", ((android.widget.TextView) series.findViewById(R.id.tv_name_car)).getText().toString());
        click((ListView) series.findViewById(R.id.lv_carmode), 1);

        Dialog models = ShadowDialog.getLatestDialog();
        ListView modelList = (ListView) models.findViewById(R.id.lv_carmode);
        // Selects the second model, then tv_true confirms it.
        shadowOf(modelList).performItemClick(1);
        models.findViewById(R.id.tv_true).performClick();

        Map<String, String> body = request("POST", "/ac-set-car").bodyMap();
        assertEquals("大众", body.get("brand"));
        assertEquals("帕萨特", body.get("type"));
        assertEquals("2019款 2.0T 自动", body.get("productYear"));
        assertEquals("SN-1", body.get("deviceId"));
        waitFor(series::isFinishing);
        assertEquals("大众", UtilSharedPreference.getStringValue(series, "carName"));
    }

    @Test
    public void anUnknownBrandGivesAnEmptySeriesList() {
        // An unknown brand gives an empty list, not null, and the database holds three brands.
        assertTrue(new DBhelper(RuntimeEnvironment.getApplication()).getCarGenerationName("无此品牌").isEmpty());
        assertEquals(3, new DBhelper(RuntimeEnvironment.getApplication()).getCarBrandName().size());
    }
}
