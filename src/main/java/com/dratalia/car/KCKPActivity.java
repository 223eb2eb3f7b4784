/*
 * Hosts the web page at BaseApplication's kckpUrl and bridges it to native code. When the page
 * calls js.jumpActivity with "token", the handler waits 10 ms on the main thread and then pushes
 * the user token into the page's tokenResult function. It does so only while the WebView still
 * shows a page with the same scheme, host and port as kckpUrl. A "carmodel" call carries JSON
 * whose car id, name and image are returned to the caller with result code 7, and the activity
 * then finishes. Geolocation is granted only to origins that pass the same origin test.
 */
package com.dratalia.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class KCKPActivity extends Activity {

	public static final String TAG = "KCKPActivity";
	private WebView webView;
	/**
	 * The token is read once, when the activity is constructed, so a token changed later is not
	 * seen by this page.
	 */
	private String token = BaseApplication.user.getToken();

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler runs on the main thread, where WebView calls are allowed. The origin
			// check keeps the token from being injected into a page from another site.
			if(msg.what==1 && isKckpPage(webView.getUrl())){
				webView.loadUrl("javascript:tokenResult('"+token+"')");
			}

		}


	};

	private boolean isKckpPage(String url) {
		String base = BaseApplication.getInstance().kckpUrl;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(base)) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri home = Uri.parse(base);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
				&& page.getPort() == home.getPort();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_driver_illegal);

		webView = (WebView) findViewById(R.id.webivew_illegal);
		webView.getSettings().setJavaScriptEnabled(true);
		setWeb(webView, BaseApplication.getInstance().kckpUrl);
	}

	/**
	 * 设置webView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWeb(WebView webView, String url) {

		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 启用内置缩放控件
		webSettings.setUseWideViewPort(true); // 支持使用html标签中的viewport属性

		// PC版页面设置
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 获取地理位置
		webSettings.setGeolocationEnabled(true);

		// webView 加载页面设置title
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG, "url "+url);
				view.loadUrl(url);
				return true;
			}
		});
		
		// 开启
		webSettings.setDomStorageEnabled(true);

		// Gps定位设置
		webSettings.setGeolocationEnabled(true);

		// 地理位置授权
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// 设置地理位置授权回调
				callback.invoke(origin, isKckpPage(origin), false);

				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// 添加js接口
		webView.addJavascriptInterface(new JavaScriptInterface(), "js");
	}

	private class JavaScriptInterface {
		@JavascriptInterface
		public void jumpActivity(String type, String value) {
			Log.e(TAG, "type "+type);
			Log.e(TAG, "extra "+value);
			if (!TextUtils.isEmpty(type)) {
				if(type.equals("token")){
					handler.sendEmptyMessageDelayed(1,10);
				}else if(type.equals("carmodel")){
					if (!TextUtils.isEmpty(value)) {
						try {
							JSONObject jsonObject = new JSONObject(value);
							String carsid = jsonObject.optString("carsid");
							String carname = jsonObject.optString("carname");
							String carimg = jsonObject.optString("carimg");
							Log.e(TAG, "carsid =  "+carsid);
							Intent intent = new Intent();
							intent.putExtra("carsid", carsid);
							intent.putExtra("carimg", carimg);
							intent.putExtra("carname", carname);
							// The caller reads result code 7. If the JSON fails to parse, no
							// result is set, but the activity still finishes below.
							KCKPActivity.this.setResult(7, intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG, "JSONException =  "+e.getMessage());
						}
						KCKPActivity.this.finish();
						// The WebView cleanup is posted to the main thread because this method
						// runs off it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.goBack();
								webView.clearCache(true);
								webView.clearHistory();
							}
						});
	    				Log.e(TAG, "finish =  ");
					}

				}
			}
		}
	}
}
