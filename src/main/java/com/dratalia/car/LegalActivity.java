/*
 * Asks the user to confirm binding the device named by the imei and mac extras. The left button
 * sends the bind request and the right one closes the screen. bind posts through RequestUtils with
 * the mac as the mirrordeviceid header. Code 200 marks the user as bound and finishes with
 * BindingCourseActivity.finishCode, while code 1000 shows the server message and finishes
 * normally. postToService sends the account, the client IMEI and the device id through
 * NetWorkUtils and treats any code other than 200 as a failure.
 */
package com.dratalia.car;

import drabeto.utils.DrabetoUtils;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.utils.JsonParse.JsonParser;
import com.utils.LogUtils;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否绑定此车
 */
public class LegalActivity extends BaseActivity{

	private static final String TAG = "LegalActivity";
	private LegalActivity context;
	private TextView dialog_left;
	private TextView dialog_right;
	/**
	 * Progress dialog prepared in onCreate. Only postToService's onStart shows it, while the
	 * callbacks dismiss it whenever it is showing.
	 */
	private Dialog dialog;
	private String imei;
	private String deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal);
		context = this;
		dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在绑定...");
		// getExtras must return a bundle, so the activity has to be started with extras. Missing
		// keys fall back to empty strings.
		imei = getIntent().getExtras().getString("imei","");
		deviceid=getIntent().getExtras().getString("mac","");
		// When either value is empty, the screen stays up with no button listeners, so only the
		// system back action leaves it.
		if(TextUtils.isEmpty(imei)||TextUtils.isEmpty(deviceid))
			return;
		initView();
	}

	private void initView() {
		dialog_left = (TextView) findViewById(R.id.dialog_left);
		dialog_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Exceptions thrown while building the request are caught here, so a tap
					// cannot crash the screen.
					bind();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		dialog_right = (TextView) findViewById(R.id.dialog_right);
		dialog_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScreenSwitch.finishNormal(context);
			}
		});
	}

	private void bind() {
		HashMap<String, String> header =  new HashMap<String, String>();
		// The device id travels in a request header. This path does not send the imei field.
		header.put("mirrordeviceid", deviceid);
		RequestUtils.postBindRequst(context,"https://appapi.example/ac-c-d","/ac-c-d?",header,new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// OkHttp callbacks run on a worker thread, so dialog work is posted to the UI
				// thread.
				Log.e(TAG,"bind onFailure "+e.getMessage());
				runOnUiThread(new Runnable(){
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// body().string() reads the whole body and can be called only once per response.
				String result = response.body().string().toString();
				Log.e(TAG,"bind = "+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("code");
					// Codes other than 200 and 1000 take no action and leave the screen open.
					if (code == 200) {
						// 标记为已绑定
						BaseApplication.user.setIsBinding(true);
						ScreenSwitch.finishNormal(context, null,
								BindingCourseActivity.finishCode);
							
					}else if(code==1000){
						final String message = jsonObject.optString("message");
						runOnUiThread(new Runnable(){

							@SuppressLint("NewApi")
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								ToastUtils.showShort(context, "绑定失败 "+message);
							}
							
						});
						ScreenSwitch.finishNormal(context);
					}
				} catch (JSONException e) {
					// Malformed JSON shows a server data error and keeps the screen open.
					e.printStackTrace();
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							ToastUtils.showShort(context, "服务器数据错误");
						}
					});
				}
			}
		});
	}

	// 发送网络请求
		@SuppressWarnings("static-access")
		private void postToService() throws Exception
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountId", BaseApplication.user.getAccountId());
			params.put("clientId", DrabetoUtils.getImei(context));
			params.put("deviceId", deviceid);
			NetWorkUtils.postToService(context, "https://appapi.example/ac-c-d", params, new NetWorkUtils.RequestCallBackListener()
			{
				@SuppressWarnings("static-access")
				@Override
				public void onStart(long total)
				{
					// 显示框
					if (dialog != null && !dialog.isShowing())
					{
						dialog.show();
					}
				}

				// 得到响应
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(String s)
				{
					LogUtils.v(TAG, "postToService() onSuccess() result = " + s);
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					try
					{
						// JsonParser returns a map whose code entry is an Integer. An absent code
						// becomes 0, so the comparison below never unboxes null.
						SimpleArrayMap<String, Object> map = JsonParser.getBindingCarMessage(s.trim());
						Integer resultCode = (Integer) map.get("code");
						resultCode = resultCode == null ? 0 : resultCode;
						final String resultMessage = (String) map.get("message");
						if (200 == resultCode)
						{
							// 标记为已绑定
							BaseApplication.user.setIsBinding(true);
							ScreenSwitch.finishNormal(context, null,
									BindingCourseActivity.finishCode);
						}else{
							// Any code other than 200 shows the server message and closes the
							// screen.
							ToastUtils.showShort(context,resultMessage);
							ScreenSwitch.finishNormal(context);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						ToastUtils.showShort(context,"服务器数据错误");
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onLoading(int count, int current, long total)
				{
					// 加载数据
				}

				@SuppressLint("NewApi")
				@Override
				public void onFailure(Exception e, String arg1)
				{
					LogUtils.v(TAG, "postToService() onFailure() e = " + e.toString() + " s = "
							+ arg1);
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}

				@Override
				public void onCancelled(Exception arg0)
				{
					// 取消
				}
			});
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finishCode result with no data is passed up the chain by finishing this screen with
		// the same code. Results that carry data are ignored.
		if (BindingCourseActivity.finishCode == resultCode) {
			if (data == null) {
				ScreenSwitch.finishNormal(context, null,
						BindingCourseActivity.finishCode);
				return;
			}
		}
	}
}
