/*
 * Hosts a scan web page: it loads the url from the intent into a WebView with JavaScript on and
 * gives the page a bridge object named "js". The page calls jumpActivity to ask for the user
 * token, which is sent back through a main-thread Handler. It also calls jumpActivity to return a
 * chosen car model, which becomes the activity result. Geolocation prompts and the token reply
 * both depend on CarBrandActivity.isSameOrigin checked against the starting url.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends Activity {
    public static final String TAG = "ScanActivity";
    private WebView webView;
    /**
     * Read once when the activity object is constructed, before onCreate, so a token changed later
     * is not seen by this screen.
     */
    private String token = BaseApplication.user.getToken();
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_brand);
        webView = (WebView) findViewById(R.id.webview);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // An intent with no url, or an empty one, closes the screen before any web setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Log.e(TAG, "url " + url);
        setWeb(webView, url);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView titleName = (TextView) findViewById(R.id.title);
        titleName.setText("扫描页");
    }

    public void setWeb(WebView webView, String url) {
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells WebView the app has
                // handled the navigation itself.
                Log.e(TAG, "url " + url);
                view.loadUrl(url);
                return true;
            }

        });
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Geolocation is granted only when CarBrandActivity.isSameOrigin accepts the
                // requesting origin against the starting url. The last argument, false, means the
                // choice is not kept, so each prompt is decided again.
                callback.invoke(origin, CarBrandActivity.isSameOrigin(url, origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // The page reaches JavaScriptInterface through the global object js, for example
        // js.jumpActivity("token", "").
        webView.addJavascriptInterface(new JavaScriptInterface(), "js");
    }

    private class JavaScriptInterface {
        /**
         * Called on a WebView background thread, not the main thread. That is why the token reply
         * goes through the handler and the WebView cleanup through runOnUiThread.
         */
        @JavascriptInterface
        public void jumpActivity(String type, String param) {
            Log.e(TAG, "type " + type);
            Log.e(TAG, "extra " + param);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("token")) {
                    // Message 1 arrives about 10 ms later on the main thread, where the handler
                    // pushes the token into the page.
                    handler.sendEmptyMessageDelayed(1, 10);
                } else if (type.equals("carmodel") && !TextUtils.isEmpty(param)) {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        String carsid = jsonObject.optString("carsid");
                        String carname = jsonObject.optString("carname");
                        String carimg = jsonObject.optString("carimg");
                        Log.e(TAG, "carsid = " + " " + carsid);
                        Intent intent = new Intent();
                        intent.putExtra("carsid", carsid);
                        intent.putExtra("carimg", carimg);
                        intent.putExtra("carname", carname);
                        // Result code 7 carries carsid, carimg and carname; any field missing from
                        // the JSON becomes an empty string through optString.
                        setResult(7, intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "JSONException = " + " " + e.getMessage());
                    }
                    // The screen finishes even when the JSON fails to parse, and in that case no
                    // result intent has been set.
                    finish();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.goBack();
                            webView.clearCache(true);
                            webView.clearHistory();
                        }
                    });
                    Log.e(TAG, "finish = " + " ");
                }
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so messages are handled there, where
     * the WebView may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The token goes into the page only if the page now shown passes the same-origin check
            // against the starting url.
            if (msg.what == 1 && CarBrandActivity.isSameOrigin(url, webView.getUrl())) {
                webView.loadUrl("javascript:tokenResult('" + token + "')");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            // On SDK 16 and above, the back press is used up after going back one page; on older
            // versions it also goes on to the default handling.
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
