/*
 * Opens a web page in a WebView and turns a WeChat payment link inside that page into a native
 * payment screen. The page URL carries the account id and a generated request id as a JSON query
 * value. When the page navigates to a URL containing "a-pay-wx", its mealCode is stored and a
 * background task posts it to chargeUrl. The response's "data" object is saved in requestPal and
 * handed through mHandler to the main thread, which starts PaymentActivity with it. The payment
 * result returns in onActivityResult, where it is only logged.
 */
package com.dratalia.car;

import drabeto.utils.DrabetoUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseApplication;
import com.pingplusplus.android.PaymentActivity;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewRechange extends FragmentActivity {
    private static final String TAG = "WebViewRechange";
    /**
     * Sent with startActivityForResult so onActivityResult can tell the payment screen's result
     * apart from others.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;
    private WebViewRechange context;
    private String paldata;
    /**
     * Endpoint that getWeiXinPal posts the charge request to.
     */
    private String chargeUrl= "https://www.app-server.example/client/a-pay";
    private String url = "http://203.0.113.10:80/client/a-pay";
    private String requestPal;//品联支付需要传递的参数
    private String accountid=null;
    private String requestId=null;
    /**
     * Written by the URL interceptor before the background task starts, then read by getWeiXinPal
     * as the "mealCode" parameter.
     */
    private String mealCode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_rechange);
        context = this;
        BaseApplication.getInstance().getCurrentUserAccountId();
        WebView wv = (WebView) findViewById(R.id.wb_rechange);
        //加载需要显示的网页
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        accountid = BaseApplication.user.getAccountId();
        // Appending the current time in milliseconds to the device IMEI gives a different request
        // id each time the screen opens on the same device.
        requestId = DrabetoUtils.getImei(context) + System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put("accountId", accountid);
            data.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is appended directly as the jsondata query value.
        String pageUrl = "https://appapi.app-server.example/a-delta-v?jsondata="+data.toString();
        LogUtils.v(TAG,"webview url_str = "+pageUrl);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.loadUrl(pageUrl);
        wv.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only navigations whose URL contains "a-pay-wx" are taken over; returning
                    // true stops the WebView from loading them, and returning false lets every
                    // other URL load normally.
                    if(url.contains("a-pay-wx")) {
                        // mealCode must be set before execute, because the task reads the field
                        // rather than receiving it as a parameter.
                        mealCode = Tools.getValueByName(url, "mealCode");
                        new MyAsyncTask().execute();
                        Log.e("", "" + mealCode);
                        return true;
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    //启动ping++支付页面
    private void getPal(){
        Intent intent = new Intent(this, PaymentActivity.class);
        // The server's charge JSON is passed under the extra key PaymentActivity reads.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", requestPal);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the returned intent is expected to carry extras; the result, error
                // and extra messages are only logged.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                Log.e("result=",""+result);
                Log.e("errorMsg=",""+errorMsg);
                Log.e("extraMsg=",""+extraMsg);
            }
        }
    }
    private class MyAsyncTask extends AsyncTask<Void, Integer, Void>{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs the charge request off the UI thread; any exception is printed and the task
                // still returns null.
                getWeiXinPal();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        protected void onPostExecute(String result) {
            if(null == result) {
                return;
            }
        }

    }
    /**
     * Posts accountId, channel "wx" and mealCode to chargeUrl. On success the response's "data"
     * object becomes the charge.
     */
    private void getWeiXinPal()throws Exception {
        Map<String,Object> parameters = new HashMap<String, Object>();
        parameters.put("accountId", BaseApplication.user.getAccountId());
        parameters.put("channel", "wx");
        parameters.put("mealCode",mealCode);
        // Results arrive through the callback, not as a return value, so getWeiXinPal returns
        // before the response is known.
        NetWorkUtils.postToService(this, chargeUrl, parameters, new NetWorkUtils.RequestCallBackListener() {
            @Override
            public void onStart(long totalSize) {
                Log.e("",""+totalSize);
            }
            @Override
            public void onLoading(int count, int current, long total) {
                Log.e("",""+count);
            }
            @Override
            public void onCancelled(Exception e) {
                Log.e("",""+e);
            }
            @Override
            public void onSuccess(String responseInfo) {
                Log.e("",""+responseInfo);
                try {
                    JSONObject object = new JSONObject(responseInfo.trim());
                    // getJSONObject throws if "data" is missing or not an object, which shows the
                    // server-data-error toast instead of starting payment.
                    JSONObject data = object.getJSONObject("data");
                    Log.e("",""+data);
                    requestPal = data.toString();
                    Message msg = Message.obtain();
                    msg.what=1;
                    msg.obj=requestPal;
                    // Payment is started through mHandler rather than from this callback, so that
                    // startActivityForResult runs on the handler's thread.
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.ShowToastTemporary(context, "服务器数据错误");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e, String message) {
                Log.e(TAG, "charge request failed: " + message, e);
                Tools.ShowToastTemporary(getApplicationContext(), "网络请求失败");
            }
        });
    }
    /**
     * Created during field initialisation without a Looper argument, so it binds to the thread
     * that constructs the activity. A message with what 1 carries the charge string.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    requestPal =(String) msg.obj;
                    getPal();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(context!=null){
            finish();
            // Clearing context makes this block run only once.
            context = null;
        }
    }
}
