/*
 * Shows a web page in a WebView, taking its address and title from the launching intent's "url"
 * and "title" extras, and lets the page ask for the signed-in user's token. The page calls
 * jumpActivity on the "js" bridge. A "token" request posts message 1 to the handler. On the main
 * thread, the handler calls the page's tokenResult function with the token, but only if the
 * WebView's current origin equals the origin of the first URL. The back key walks the web history
 * before it leaves the screen.
 */
package com.dratalia.car;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.BaseApplication;

public class DriverIllegalActivity extends Activity {
    public static final String TAG = "DriverIllegalActivity";

    private WebView mWebView = null;
    private WebView webView;
    /**
     * Read once when the activity is constructed, so BaseApplication.user must already be set; a
     * later token change is not seen by this screen.
     */
    private String token  = BaseApplication.user.getToken();
    /**
     * Set in setWeb from the requested URL; stays null when that URL has no scheme or host, and
     * then no token is ever sent.
     */
    private String pageOrigin;
    /**
     * Created on the main thread without a Looper argument, so handleMessage runs there; bridge
     * calls arrive on another thread and reach the WebView only through this handler.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // The origin is taken when the message is handled, not when the page asked, so a
                // page that navigated away in the meantime gets nothing.
                String currentOrigin = originOf(webView.getUrl());
                if (currentOrigin != null && currentOrigin.equals(pageOrigin)) {
                    webView.loadUrl("javascript:tokenResult('"+token+"')");
                    Log.e(TAG,"send token");
                }
            }
        }
    };

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return null;
        }
        return scheme.toLowerCase() + "://" + host.toLowerCase() + ":" + uri.getPort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_brand);

        webView = (WebView) findViewById(R.id.webview);

        String url =getIntent().getStringExtra("url");
        Log.e(TAG,"url "+url);

        setWeb(webView,url);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
    }

    public void setWeb(WebView webview,String url){
        pageOrigin = originOf(url);
        webview.loadUrl(url);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Every link is loaded into this same WebView and true is returned, so navigation never
        // leaves the screen; pages on other origins still load but fail the token check.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG,"url "+url);
                view.loadUrl(url);
                return true;
            }
        });
        webview.addJavascriptInterface(new JavaScriptInterface(), "js");
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void jumpActivity(String type,String extra){
            Log.e(TAG,"type "+type);
            Log.e(TAG,"extra "+extra);
            if(!TextUtils.isEmpty(type)){
                if(type.equals("token")){
                    handler.sendEmptyMessageDelayed(1,10);
                }else if(type.equals("carmodel")){

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At API 16 and above the event is consumed after going back; on older versions it
            // also reaches the default key handling.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
