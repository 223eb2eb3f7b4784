/*
 * Shows a remote car-model picker page in a WebView and hands the user's choice back to the
 * calling activity. The page talks to native code through a bridge named "js". A "token" call
 * makes the page receive the user token through its tokenResult function, but only while the
 * WebView is still on the home URL's scheme, host and port. A "carmodel" call carries JSON whose
 * carsid, carname and carimg go into a result Intent with code 7, and then the activity finishes.
 * The back key steps back through WebView history before it leaves the screen.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandActivity extends Activity {

    public static final String TAG = "CarBrandActivity";
	private WebView webView;
	private String url = "https://cdn.vendor.example/html/carmodel/index.html";
	/**
	 * Read once, when the activity instance is constructed. This is the value the handler later
	 * passes to the page.
	 */
	private String token = BaseApplication.user.getToken();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws when the feature is
		// requested.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_brand);
		webView = (WebView) findViewById(R.id.webview);
		Log.e(TAG,"url " + url);
		setWeb(webView, url);
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarBrandActivity.this.finish();
			}
		});

		((TextView) findViewById(R.id.title)).setText("车辆");
	}

	/**
	 * Page script calls these methods on a WebView background thread, not the main thread, so
	 * WebView work is posted to the main thread.
	 */
	private class JavaScriptInterface {
		@JavascriptInterface
		public void jumpActivity(String type, String value) {
			Log.e(TAG,"type " + type);
			Log.e(TAG,"extra " + value);
			if (TextUtils.isEmpty(type)){
				return;
			}

			// A "token" request does not touch the WebView here. It queues message 1 on the
			// handler, which runs it about 10 ms later on the thread that built the activity.
			if (type.equals("token")){
				handler.sendEmptyMessageDelayed(1,10);
			}else if (type.equals("carmodel")){
				// An empty value does nothing, so the activity stays open and no result is set.
				if (!TextUtils.isEmpty(value)) {
					try {
						JSONObject jsonObject = new JSONObject(value);

						String carsid = jsonObject.optString("carsid");
						String carName = jsonObject.optString("carname");
						String brandlogo = jsonObject.optString("carimg");
						Log.e(TAG,"carsid =  " + carsid);
						Intent intent=new Intent();
						intent.putExtra("carsid", carsid);
						intent.putExtra("carimg", brandlogo);
						intent.putExtra("carname", carName);
						// The caller receives result code 7 with extras carsid, carimg and
						// carname. optString yields "" for any key missing from the JSON.
						setResult(7,intent);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(TAG,"JSONException =  " + e.getMessage());

					}
					// finish runs even after a JSONException. The caller then gets whatever result
					// was last set, or RESULT_CANCELED with no data if none was.
					CarBrandActivity.this.finish();
					// WebView methods must be called on the UI thread, and this bridge method runs
					// on a WebView background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.goBack();			//返回上一页面
							webView.clearCache(true);
							webView.clearHistory();
						}
					});
					Log.e(TAG,"finish =  ");
				}
			}
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The token is sent only if the current page matches the home URL's origin. For
			// example, after the page navigates to a different host, getUrl no longer matches and
			// the message is dropped.
			if (msg.what == 1 && isSameOrigin(url, webView.getUrl())){
				webView.loadUrl("javascript:tokenResult('"+token+"')");		//token 输入
			}
		}
	};

	/** Whether the page has the home URL's scheme, host and port (ScanActivity asks it too). */
	static boolean isSameOrigin(String homeUrl, String pageUrl) {
		// A null or empty page URL, such as before anything has loaded, never counts as a match.
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri home = Uri.parse(homeUrl);
		return TextUtils.equals(home.getScheme(), page.getScheme())
				&& TextUtils.equals(home.getHost(), page.getHost())
				&& home.getPort() == page.getPort();
	}

	public void setWeb(WebView webView, String remoteAddress) {
		webView.loadUrl(remoteAddress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setGeolocationEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG,"url " + url);
				view.loadUrl(url);
				return true;
			}
		});
		// Page script reaches jumpActivity as js.jumpActivity(type, value). Only methods marked
		// @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new JavaScriptInterface(), "js");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back with WebView history, the page goes back one step and, on API 16 or higher, the
		// key is consumed. Otherwise the event falls through to super, which closes the activity.
		if (keyCode == event.KEYCODE_BACK) {
			if ((webView != null) && webView.canGoBack()) {
				webView.goBack();
				// Build.VERSION.SDK is a string, so it is parsed to compare against 16.
				if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
