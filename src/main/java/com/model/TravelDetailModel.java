/*
 * Runs a trip-detail screen. It binds the views inside a supplied root view, fills them from a
 * MyTrips record, loads a track page into a WebView, then fetches the trip's details from the
 * server and parses them on a background task. init must run first, because it binds the views and
 * wires the clicks before initData uses them. The buttons either rebuild start and end points for
 * a new navigation, send a delete request that removes the local record and closes the screen on
 * success, or close the screen. The page can ask for the login token through the "js" bridge; the
 * request is relayed through a Handler and answered only while the WebView still shows the scheme
 * and host first loaded.
 */
package com.model;

import drabeto.utils.DrabetoUtils;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseApplication;
import com.bean.MyTrips;
import com.bean.PoiBean;
import com.bean.TravelDetails;
import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.dratalia.car.R;
import com.dratalia.car.SimpleNaviRouteActivity;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 行程详情Model层
 */

public class TravelDetailModel implements View.OnClickListener {
    private static final String TAG = "TravelDetailsModel";
    private View mView;
    private Activity mActivity;
    private WebView webView;
    private TextView start_address;
    private TextView end_address;
    private TextView tv_distanceLoc;
    private TextView tv_dateTime;
    private TextView tv_useTime;
    private TextView tv_average_velocity;
    private Button btn_start_again;
    private TextView tv_delete;
    /**
     * Trip shown on this screen. init sets it, and refreshData, the click handlers and the delete
     * callbacks read it to get the travel id and the displayed values.
     */
    private MyTrips mMyTrips;
    private GetTravelDetailAddressModel mGetTravelDetailAddressModel;
    private ImageView image_back;
    private Dialog mDeleteStrokeDialog;
    private IlinDbHelper mIlinDbHelper;
    /**
     * Guards against overlapping deletes. It is set when a delete starts and cleared on failure or
     * on a non-200 reply; after a successful delete it stays set while the screen closes.
     */
    private boolean isDeleteLoading = false;
    private TextView startTime = null;
    private TextView endTime = null;
    /**
     * Read once when the model is built, so a token changed later on BaseApplication.user is not
     * what gets sent to the page.
     */
    private String token = BaseApplication.user.getToken();
    /**
     * URL first loaded by setWeb. isPageFromOrigin compares the WebView's current scheme and host
     * against it before the token is sent.
     */
    private Uri pageUri;

    /**
     * Takes the DB helper from the Application rather than the Activity, and builds the address
     * model that later resolves the start and end address views.
     */
    public TravelDetailModel(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;
        mIlinDbHelper = IlinDbHelper.getInstance(mActivity.getApplication());
        mGetTravelDetailAddressModel = new GetTravelDetailAddressModel(mActivity);
    }

    /**
     * A null trip is ignored completely, so no views are bound and no click listeners are set. A
     * non-null trip is stored before the views are bound, because initData and refreshData read
     * mMyTrips.
     */
    public void init(MyTrips myTrips) {
        if (myTrips != null) {
            mMyTrips = myTrips;
            findViewById();
            initListener();
            initData(myTrips);
        }
    }

    /**
     * Enables JavaScript, zoom and geolocation on the given view, keeps every navigation inside
     * it, and exposes a JavaScriptInterface under the name "js".
     */
    public void setWeb(WebView webView, String url) {
        // Recorded before loading so the token check has an origin to compare against. A null URL
        // leaves pageUri null, and the check then always fails.
        pageUri = url == null ? null : Uri.parse(url);
        webView.loadUrl(url);
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            //获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Every link is loaded back into the same WebView, and returning true stops the system
            // from opening it elsewhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "url "+url);
                view.loadUrl(url);
                return true;
            }
        });
        /**
         * 定义js接口
         */
        webView.addJavascriptInterface(new JavaScriptInterface(),"js");
    }


    /**
     * Must run before refreshData, setWeb or the click wiring, because each of them uses the
     * fields filled here.
     */
    private void findViewById() {
        webView = (WebView) mView.findViewById(R.id.web_stroke_track);
        start_address = (TextView) mView.findViewById(R.id.start_address);
        end_address = (TextView) mView.findViewById(R.id.end_address);
        tv_distanceLoc = (TextView) mView.findViewById(R.id.tv_distanceLoc);
        tv_dateTime = (TextView) mView.findViewById(R.id.tv_dateTime);
        tv_useTime = (TextView) mView.findViewById(R.id.tv_useTime);
        tv_average_velocity = (TextView) mView.findViewById(R.id.tv_average_velocity);
        btn_start_again = (Button) mView.findViewById(R.id.btn_start_again);
        tv_delete = (TextView) mView.findViewById(R.id.tv_delete);
        image_back = (ImageView) mView.findViewById(R.id.image_back);
        startTime = (TextView) mView.findViewById(R.id.start_time);
        endTime = (TextView) mView.findViewById(R.id.end_time);
    }

    private void initListener() {
        btn_start_again.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        image_back.setOnClickListener(this);
    }

    /**
     * Public, but it relies on findViewById having already run through init; otherwise webView and
     * the text views are still null. The stored values are shown at once, then the track page
     * loads and a detail request goes out.
     */
    public void initData(MyTrips myTrips) {
        if (myTrips != null) {
            refreshData();

            Log.e(TAG,"mMyTrips.getTotalTime() "+mMyTrips.getTotalTime());

            // The page is told which trip to draw through travelid, and receives the user's device
            // id in the skin parameter.
            String url = "https://cdn.travelapp.example/app/html/travelpathmap/index.html?travelid=" + myTrips.getTravelId() + "&skin=" + BaseApplication.user.getDeviceId();
            LogUtils.v(TAG, "url = " + url);
            setWeb(webView, url);
            requestTripsDetail(myTrips.getTravelId());

        }
    }

    /**
     * Copies the trip's text fields into the views, then derives the duration text. With no stored
     * total time, it divides distance by average speed; otherwise it converts stored seconds to
     * hours and minutes.
     */
    private void refreshData() {
        startTime.setText(mMyTrips.getStartTime());
        endTime.setText(mMyTrips.getEndTime());
        start_address.setText(mMyTrips.getStartAddress());
        end_address.setText(mMyTrips.getEndAddress());
        tv_distanceLoc.setText(mMyTrips.getTotaldistance());
        tv_average_velocity.setText(mMyTrips.getAvgspeed());
        boolean isEmpty = TextUtils.isEmpty(mMyTrips.getTotalTime());
        // A parse failure on either path is swallowed, so tv_useTime keeps whatever text it
        // already had.
        try{
            if (isEmpty){
                double distance = Double.parseDouble(mMyTrips.getTotaldistance());
                double velocity = Double.parseDouble(mMyTrips.getAvgspeed());
                // Zero speed would divide to infinity, so "0.0" is shown instead.
                if (0.0==velocity){
                    tv_useTime.setText("0.0");
                }else {
                    // At least one fraction digit is kept, with grouping and separators from the
                    // default locale. For example, distance 12 at speed 40 gives 0.3, shown as
                    // "0.3".
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMinimumFractionDigits(1);
                    tv_useTime.setText(String.valueOf(numberFormat.format(distance/velocity)));
                    String useTime=Long.valueOf(mMyTrips.getTotalTime())/3600+"."+Long.valueOf(mMyTrips.getTotalTime())%3600/60+" `";
                }

            }else {
                // Whole hours, a dot, then leftover minutes, with no zero padding. For example,
                // 5400 seconds gives 5400/3600 = 1 and 5400%3600/60 = 30, so "1.30 `"; 3660
                // seconds gives "1.1 `".
                String useTime=Long.valueOf(mMyTrips.getTotalTime())/3600+"."+Long.valueOf(mMyTrips.getTotalTime())%3600/60+" `";
                tv_useTime.setText(useTime);
            }
        }catch (Exception e){

        }

        // A distance shown as exactly "0.0" overrides both duration and speed with "0.0", whatever
        // was computed above.
        String distanceText=tv_distanceLoc.getText().toString().trim();
        if ("0.0".equals(distanceText)){
            tv_useTime.setText("0.0");
            tv_average_velocity.setText("0.0");
        }
    }

    /**
     * Turns "year-month-day time" strings into the 年/月/日 form. Any split or index failure is
     * caught, and an empty string is returned.
     */
    private String getDateTime(TravelDetails travelDetails) {
        String startTime = travelDetails.getStartTime();
        String endTime = travelDetails.getEndTime();
        try {
            String[] startDateTime = startTime.split(" ");
            String[] startDate = startDateTime[0].split("-");
            startTime = startDate[0] + "年" + startDate[1] + "月" + startDate[2] + "日";
            String[] endDateTime = endTime.split(" ");
            String[] endDate = endDateTime[0].split("-");
            endTime = endDate[0] + "年" + endDate[1] + "月" + endDate[2] + "日";
            // Same day: "A年B月C日 t1 - t2". Different days: the end date is repeated before the end
            // time, as "A年B月C日 t1 - D年E月F日t2", with no space before t2.
            if (startTime.equals(endTime)) {
                return startTime + " " + startDateTime[1] + " - " + endDateTime[1];
            } else {
                return startTime + " " + startDateTime[1] + " - " + endTime + endDateTime[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts the account id and travel id. Only a success reply does anything; failure and cancel
     * leave the screen showing the list values.
     */
    private void requestTripsDetail(String travelId) {
        try {
            Map<String, Object> map = new HashMap<>();
            String accountId = BaseApplication.getInstance().getCurrentUserAccountId();
            map.put("accountId", accountId);
            // The current time in milliseconds serves as the request id.
            map.put("requestId", System.currentTimeMillis());
            map.put("travelId", travelId);
            NetWorkUtils.postToService(mActivity, "https://appapi.travelapp.example/car-travel-s", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {

                }

                @Override
                public void onLoading(int current, int count, long total) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG, "requsetTripsDetail() onSuccess() result = " + result);
                    // The raw reply is parsed on a background thread; the views are updated later
                    // in onPostExecute.
                    new RequestTravelDetailTask().execute(result);
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {

                }

                @Override
                public void onCancelled(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds navigation endpoints from the stored trip and opens SimpleNaviRouteActivity. It
     * returns silently when any field is missing or cannot be parsed.
     */
    private void startTripAgain(MyTrips myTrips) throws Exception {
        if (myTrips == null) {
            return;
        }
        PoiBean endPoiBean = new PoiBean();
        PoiBean startPoint = new PoiBean();
        String endAddress = myTrips.getEndAddress();
        // Addresses shorter than six characters are rejected. Otherwise characters 0-2 become the
        // title, 3-5 the city name, and the remainder the snippet; "ABCDEFGH" yields "ABC", "DEF"
        // and "GH".
        if (!TextUtils.isEmpty(endAddress) && endAddress.length() >= 6) {
            endPoiBean.setTitle(endAddress.substring(0, 3));
            endPoiBean.setCityName(endAddress.substring(3, 6));
            endPoiBean.setAdName("");
            endPoiBean.setSnippet(endAddress.substring(6, endAddress.length()));
        } else {
            return;
        }

        String pointText;
        String[] split;
        String endPoint = myTrips.getEndPoint();
        // A one-character point passes this test, but substring(1, 0) then throws, and the catch
        // returns.
        if (!TextUtils.isEmpty(endPoint) && endPoint.length() >= 1) {
            try {
                // Drops the first and last characters, then reads latitude and longitude from the
                // comma-separated pair; "[1.5,2.5]" gives latitude 1.5 and longitude 2.5.
                pointText = endPoint.substring(1, endPoint.length() - 1);
                LogUtils.v(TAG, "s1 = " + pointText);
                split = pointText.split(",");
                String lat = split[0];
                String lon = split[1];
                endPoiBean.setLatitude(Double.parseDouble(lat));
                endPoiBean.setLongitude(Double.parseDouble(lon));
            } catch (Exception e) {
                return;
            }
        } else {
            return;
        }

        String startPointStr = myTrips.getStartPoint();
        if (!TextUtils.isEmpty(startPointStr) && startPointStr.length() >= 1) {
            try {
                pointText = startPointStr.substring(1, startPointStr.length() - 1);
                LogUtils.v(TAG, "s2 = " + pointText);
                split = pointText.split(",");
                String lat = split[0];
                String lon = split[1];
                startPoint.setLatitude(Double.parseDouble(lat));
                startPoint.setLongitude(Double.parseDouble(lon));
            } catch (Exception e) {
                return;
            }
        } else {
            return;
        }

        // The keys "startPoint" and "endPoint" are what the navigation screen receives in its
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("startPoint", startPoint);
        bundle.putSerializable("endPoint", endPoiBean);
        ScreenSwitch.startActivity(mActivity, SimpleNaviRouteActivity.class, bundle);
    }

    /**
     * Delete through the form-post endpoint. onStart raises the guard and shows a progress dialog;
     * DeleteTravelTask then handles the reply, or the failure and cancel callbacks reset the
     * guard.
     */
    private void deleteStrokeOld(MyTrips myTrips) {
        if (isDeleteLoading) {
            LogUtils.v(TAG, "deleteStroke() isDeleteLoading = " + isDeleteLoading);
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", BaseApplication.user.getAccountId());
            map.put("requestId", DrabetoUtils.getImei(mActivity) + System.currentTimeMillis());
            map.put("travelId", myTrips.getTravelId());
            NetWorkUtils.postToService(mActivity, "https://appapi.travelapp.example/car-travel-del", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long total) {
                    isDeleteLoading = true;
                    if (mDeleteStrokeDialog == null) {
                        // The progress dialog is built lazily once and reused by later deletes.
                        mDeleteStrokeDialog = MyDialog.getInstance().setMessageProgressDialog(mActivity, "正在删除...");
                    }
                    mDeleteStrokeDialog.show();
                }

                @Override
                public void onLoading(int current, int count, long total) {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.v(TAG, "deleteStroke() onSuccess() result = " + result);
                    // The trimmed body is parsed off the main thread, where a 200 reply also
                    // deletes the local row before the screen finishes.
                    new DeleteTravelTask().execute(result.trim());
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    isDeleteLoading = false;
                    if (mDeleteStrokeDialog != null) {
                        mDeleteStrokeDialog.dismiss();
                    }
                }

                @Override
                public void onCancelled(Exception e) {
                    isDeleteLoading = false;
                    if (mDeleteStrokeDialog != null) {
                        mDeleteStrokeDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete through an HTTP DELETE on the trip's path. The guard is raised before sending so
     * repeated taps are ignored until the reply arrives.
     */
    private void deleteStroke(MyTrips myTrips) {
        if (isDeleteLoading) {
            LogUtils.v(TAG, "deleteStroke() isDeleteLoading = " + isDeleteLoading);
            return;
        }
        String travelId = myTrips.getTravelId();
        String url = "https://appapi.travelapp.example/travel/"+travelId;
        // Both the full URL and the path-plus-"?" form are handed to RequestUtils.deleteRequest.
        String urlMethod ="/travel/" + travelId+"?";
        Log.e(TAG,"url = "+ url);
        Log.e(TAG,"urlMethod = "+ urlMethod);
        isDeleteLoading = true;
        RequestUtils.deleteRequest(mActivity, url , urlMethod ,new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 请求失败
                Log.e(TAG, "onFailure = " + e.getMessage());
                isDeleteLoading = false;
                // Toasts are posted with runOnUiThread so they run on the main thread whichever
                // thread delivers the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,"删除失败!",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once here; it cannot be read again from this
                // response.
                String result=response.body().string().toString();
                Log.e(TAG,"result = "+ result);
                boolean success = false;
                try {
                    ResponseParse parseResult = JsonParser.baseParseResult(result.trim());
                    // Success requires a parsed result with code 200; a parse exception leaves it
                    // false.
                    success = parseResult != null && 200 == parseResult.getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //更新UI
                            Toast.makeText(mActivity,"删除成功!",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The local row is removed by the screen's trip id, and the Activity is
                    // finished without clearing the guard.
                    mIlinDbHelper.deleteById(MyTrips.class,mMyTrips.getTravelId());
                    ScreenSwitch.finish(mActivity);
                } else {
                    // A non-200 or unparsable reply re-enables deleting but shows no message.
                    isDeleteLoading = false;
                }
            }
        });
    }



    /**
     * Parses a delete reply in the background, where a 200 code also removes the local trip row.
     * On the main thread it finishes the screen or toasts the server error, and always hides the
     * dialog and clears the guard.
     */
    private class DeleteTravelTask extends AsyncTask<String, Void, ResponseParse> {

        public void save() {
            mIlinDbHelper.deleteById(MyTrips.class, mMyTrips.getTravelId());
        }

        public void response(ResponseParse responseParse) {
            int code = responseParse.getCode();
            String errorMsg = responseParse.getErrorMsg();
            if (200 == code) {
                ScreenSwitch.finish(mActivity);
            } else {
                ToastUtils.showShort(mActivity, errorMsg);
            }
            if (mDeleteStrokeDialog != null) {
                mDeleteStrokeDialog.dismiss();
            }
            isDeleteLoading = false;
        }

        @Override
        protected ResponseParse doInBackground(String... params) {
            String jsonStr = params[0];
            ResponseParse parseResult = null;
            try {
                // If parsing returns null, getCode throws here; the catch then lets null return,
                // which onPostExecute treats as a failure.
                parseResult = JsonParser.baseParseResult(jsonStr.trim());
                if (200 == parseResult.getCode()) {
                    save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parseResult;
        }

        @Override
        protected void onPostExecute(ResponseParse responseParse) {
            // A null result still dismisses the dialog and clears the guard, so the delete button
            // works again.
            if (responseParse != null) {
                response(responseParse);
            } else {
                if (mDeleteStrokeDialog != null) {
                    mDeleteStrokeDialog.dismiss();
                }
                isDeleteLoading = false;
            }
        }
    }

    /**
     * Parses the trip-detail reply in the background and, on a 200 code with data, updates the
     * screen on the main thread. Any other code toasts the server's error message.
     */
    private class RequestTravelDetailTask extends AsyncTask<String, Void, ResponseParse<TravelDetails>> {

        public void save(TravelDetails travelDetails) {

        }

        public void response(ResponseParse<TravelDetails> responseParse) {
            int code = responseParse.getCode();
            String errorMsg = responseParse.getErrorMsg();
            if (200 == code) {
                TravelDetails travelDetails = responseParse.getData();
                if (travelDetails != null) {
                    // Redraws from mMyTrips rather than from the fetched details; the fetched
                    // details are used only to resolve the two address views.
                    refreshData();
                    mGetTravelDetailAddressModel.getAddress(travelDetails, start_address, end_address);
                }
            } else {
                ToastUtils.showShort(mActivity, errorMsg);
            }
        }

        @Override
        protected ResponseParse<TravelDetails> doInBackground(String... params) {
            String jsonStr = params[0];
            ResponseParse<TravelDetails> parseResult = null;
            try {
                // Only JSONException is caught here, so any other exception from the parser is not
                // handled in this task.
                parseResult = JsonParser.getTravelDetails(jsonStr);
                if (parseResult != null && 200 == parseResult.getCode()) {
                    TravelDetails travelDetails = parseResult.getData();
                    save(travelDetails);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return parseResult;
        }

        @Override
        protected void onPostExecute(ResponseParse<TravelDetails> responseParse) {
            if (responseParse != null) {
                response(responseParse);
            }
        }
    }

    /**
     * Formats epoch milliseconds with the given pattern, using a new SimpleDateFormat each call
     * with the default locale and time zone.
     */
    public static String getFormatedDateTime(String pattern, long dateTime){
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }
    @Override
    public void onClick(View v) {
        // Routes clicks from the three views wired in initListener; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_start_again:
                try {
                    // Parse failures inside startTripAgain already return quietly; anything it
                    // still throws is printed and the click does nothing more.
                    startTripAgain(mMyTrips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_delete:
                deleteStroke(mMyTrips);
                break;
            case R.id.image_back:
                ScreenSwitch.finishNormal(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that builds this model. It carries the bridge's token
     * request onto that thread, since bridge calls do not arrive on the thread that owns the
     * WebView.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The token is sent only when the view exists and its current page still has the
                // scheme and host of the URL loaded in setWeb.
                if (webView == null || !isPageFromOrigin(webView.getUrl())) {
                    return;
                }
                // Calls the page's tokenResult function, with the token placed inside single
                // quotes in the script text.
                webView.loadUrl("javascript:tokenResult('" + token +"')");
                Log.e(TAG,"tokenUrl sent");
            }
        }
    };

    /**
     * Compares only the scheme and host of the given URL with pageUri. It is false for an empty
     * URL or before setWeb has recorded one; for example, another path on the same https host
     * passes, while a different host fails.
     */
    private boolean isPageFromOrigin(String url) {
        if (TextUtils.isEmpty(url) || pageUri == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return TextUtils.equals(uri.getScheme(), pageUri.getScheme())
                && TextUtils.equals(uri.getHost(), pageUri.getHost());
    }

    /**
     * Object exposed to page scripts as "js". Only methods carrying the JavascriptInterface
     * annotation can be called from the page.
     */
    private class JavaScriptInterface{
        @JavascriptInterface//这个注解必須要添加，否则無法跳轉
        public void jumpActivity(String type, String extra){
            Log.e(TAG,"type "+type);
            Log.e(TAG,"extra "+extra);
            if (!TextUtils.isEmpty(type)){
                if (type.equals("token")){
                    // A "token" request is posted to the handler with a 10 ms delay rather than
                    // touching the WebView from this bridge call's thread.
                    handler.sendEmptyMessageDelayed(1, 10);
                }else if (type.equals("selectImageFile")){

                }
            }
        }
    }
}
