/*
 * Drives the car-condition panel of a screen. It finds four text views in the given view and fills
 * them from the newest CarMessages row in the local database. On resume it sets the title from the
 * stored car name and posts a request for fresh data. A reply with code 200 is saved to the
 * database on a background thread and then shown on the main thread; code 1000 marks the user as
 * unbound and opens the binding screen. A push-driven reload goes through accepteCarMessage, which
 * only rereads the database.
 */
package com.model;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.CarMessages;
import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CarVideoFragmentCarMessageModel {
    private static final String TAG = "CarVideoFragmentCarMessageModel";
    private Activity mActivity;
    private View mView;
    private TextView car_condition;
    private TextView tv_engineCoolinTemperatur;
    private TextView batteryVoltage_state;
    private TextView batteryVoltage_value;
    private IlinDbHelper mIlinDbHelper;


    /**
     * The database helper is set before init runs because init reads the newest stored row at
     * once, so the panel shows cached data before any network reply arrives.
     */
    public CarVideoFragmentCarMessageModel(Activity activity, View view) {
        mActivity = activity;
        mView = view;
        mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
        init();
    }

    /**
     * The views must be looked up first, because initDataFromDB ends in refreshView, which writes
     * into the fields that findViewById fills.
     */
    private void init() {
        findViewById();
        setListener();
        initDataFromDB();
    }

    private void findViewById() {
        car_condition = (TextView) mView.findViewById(R.id.car_condition);
        batteryVoltage_state = (TextView) mView.findViewById(R.id.batteryVoltage_state);
        batteryVoltage_value = (TextView) mView.findViewById(R.id.batteryVoltage_value);
        tv_engineCoolinTemperatur = (TextView) mView.findViewById(R.id.tv_engineCoolinTemperatur);
    }

    private void setListener() {

    }

    private void initDataFromDB() {
        initCarMessageFromDB();
    }


    /**
     * Runs on every resume. The title is rebuilt so a changed car name shows up, and a new request
     * is sent each time.
     */
    public void onResume() {
        initCarCondition();
        requestCarMsg();
    }

    /**
     * Rereads only the database, not the network, so it shows whatever row is newest there at that
     * moment.
     */
    public void accepteCarMessage() {
        initCarMessageFromDB();
    }

    private void initCarCondition() {
        // With carName "X" the title reads "X - 车况信息" (car condition info). A null or empty name
        // leaves just "车况信息".
        String carName = UtilSharedPreference.getStringValue(mActivity, "carName");
        if (!TextUtils.isEmpty(carName)) {
            car_condition.setText(carName + " - " + "车况信息");
        } else {
            car_condition.setText("车况信息");
        }

    }

    /**
     * 从本地数据库中查询数据，并显示
     */
    private void initCarMessageFromDB() {
        try {
            // A null result, meaning nothing is stored, leaves the views as they are. Any
            // exception from the lookup is only printed.
            CarMessages car = mIlinDbHelper.findLatest(CarMessages.class);
            if (car != null) {
                refreshView(car);
                LogUtils.v("CarVideoFragment", "initHistoryData car = " + car.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新界面数据
     */
    private void refreshView(CarMessages car) {
        if (car == null) {
            return;
        }

        try {
            // A fault code of 0 shows normal in the normal color, and any other value shows
            // abnormal in the warning color. If the code can't be turned into an Integer, control
            // jumps to the catch, and the battery labels below are not updated either.
            if (Integer.valueOf(car.getEngineFaultCode()) == 0) {
                tv_engineCoolinTemperatur.setText("正常");
                tv_engineCoolinTemperatur.setTextColor(Color.parseColor("#6CD2D0"));
            } else {
                tv_engineCoolinTemperatur.setText("异常");
                tv_engineCoolinTemperatur.setTextColor(Color.parseColor("#F66000"));
            }

            // The threshold is strict: 12.4 shows abnormal, while 12.5 and above show normal. The
            // value is then shown with a V suffix, so 12.6 becomes "12.6V".
            if (12.5 > car.getCellVol()) {
                batteryVoltage_state.setText("异常");
                batteryVoltage_state.setTextColor(Color.parseColor("#F66000"));
            } else {
                batteryVoltage_state.setText("正常");
                batteryVoltage_state.setTextColor(Color.parseColor("#6CD2D0"));
            }

            batteryVoltage_value.setText(car.getCellVol()+"V");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求最新的车况数据
     */
    public void requestCarMsg() {
        Map<String, Object> map = new HashMap<>();
        try {
            String accountId = BaseApplication.getInstance().getCurrentUserAccountId();

            map.put("accountId", accountId);
            // The request id is the current time in milliseconds as text, so each call sends a
            // different value.
            map.put("requestId", String.valueOf(System.currentTimeMillis()));
            NetWorkUtils.postToService(mActivity, "https://api.example/car-condition-s", map, mRequestCarMsgListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onSuccess acts. The other callbacks change nothing, so the panel keeps showing the
     * stored data.
     */
    private NetWorkUtils.RequestCallBackListener mRequestCarMsgListener = new NetWorkUtils.RequestCallBackListener() {
        @Override
        public void onCancelled(Exception e) {

        }

        @Override
        public void onFailure(Exception e, String msg) {

        }

        @Override
        public void onLoading(int count, int current, long total) {

        }

        @Override
        public void onStart(long total) {

        }

        @Override
        public void onSuccess(final String result) {
            LogUtils.e(TAG, "mRequestCarMsgListener onSuccess result = " + result);

            // Parsing and the database write run inside an AsyncTask. Its onPostExecute brings the
            // result back to the main thread for the view update.
            new CarMsgResponseTask().execute(result);
        }
    };

    /**
     * 异步处理响应结果
     */
    private class CarMsgResponseTask extends AsyncTask<String, Float, ResponseParse<CarMessages>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ResponseParse<CarMessages> doInBackground(String... params) {
            String result = params[0];
            ResponseParse<CarMessages> parse = null;
            try {
                parse = JsonParser.getCarMessages(result.trim());

                // Only a 200 reply that carries data is saved, so a failed or unbound reply never
                // overwrites the last stored row.
                if (parse != null && 200 == parse.getCode()) {
                    CarMessages car = parse.getData();
                    if (car != null) {
                        LogUtils.v(TAG, "onSuccess save car = " + car.toString());
                        saveData(car);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException leaves parse null, and onPostExecute then does nothing.
            return parse;
        }

        @Override
        protected void onPostExecute(ResponseParse<CarMessages> result) {

            if (result != null) {
                response(result);
            }
        }

        protected void saveData(CarMessages car) {
            mIlinDbHelper.save(car);
        }

        /**
         * Runs on the main thread. Code 200 refreshes the views from the parsed data rather than
         * the database. Code 1000 (no device bound) clears the user's binding flag and opens the
         * binding screen, but only when a user object exists. Any other code shows the server's
         * message as a toast if the message is not empty.
         */
        protected void response(ResponseParse<CarMessages> parse) {
            int code = parse.getCode();
            String msg = parse.getErrorMsg();
            if (200 == code) {//请求成功
                CarMessages car = parse.getData();
                refreshView(car);
            } else if (1000 == code) {//用户未绑定设备
                if (BaseApplication.user != null) {
                    BaseApplication.user.setIsBinding(false);
                    ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);//去绑定设备流程
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(mActivity, msg);
                }
            }
        }

    }
}
