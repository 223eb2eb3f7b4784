/*
 * Shows the SIM card's monthly mobile data figures. On creation it builds request headers from the
 * IMEI, a millisecond timestamp, the stored token and the ICCID, then calls the month-flow
 * endpoint through RequestUtils. The OkHttp callback reads the body on its own thread and hands it
 * to showFlow on the UI thread, which fills the text views. A stored "KEY_REALNAME" flag picks
 * which of two layouts shows; the real-name button opens RealNameActivity.
 */
package com.dratalia.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.utils.ScreenSwitch;
import com.utils.UtilSharedPreference;
import com.view.CircleProgressView;

import drabeto.utils.DrabetoUtils;
import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DataActivity extends Activity implements View.OnClickListener{
	
	private TextView validTextView = null;
	private TextView tipTextView = null;
	private TextView monthTotalTextView = null;
	private TextView useTextView = null;
	private ImageView backImageView = null;
	
	private CircleProgressView mCircleProgressView = null;
	private TextView residueTextView = null;
	private int progress = 0;
	
	private boolean isRealName = false; 
	
	private RelativeLayout bindRelativeLayout = null;
	private RelativeLayout unbindRelativeLayout = null;
	
	private Button toRealNameButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		initView();
		 
		flowRequest();
	}
	
	/**
	 * 获取流量
	 */
	private void flowRequest()
	{
		DrabetoUtils.getSN();
		String imei = DrabetoUtils.getImei(this);
		
		if(imei == null)
		{
			// A missing IMEI is sent as an empty device id.
			imei = "";
		}
		
		// The same millisecond value serves as nonce and timestamp, and is passed twice to requst
		// below.
		String ts = String.valueOf(System.currentTimeMillis());
		
		HashMap<String, String> headerMaps = new HashMap<String, String>();
		headerMaps.put("deviceid", imei);
		headerMaps.put("devicetype", "android");
		
		headerMaps.put("signnonce", ts);
		
		headerMaps.put("timestamp", ts);
		
		String token = UtilSharedPreference.getStringValue(this, "_token");
		headerMaps.put("token", token);
		
		String url = "https://api.vehicle-service.example/s-month-flow?";
		
		String iccId = DrabetoUtils.getICCID(this);
		headerMaps.put("simiccid", iccId);
		
		// The ICCID goes in the query string as well as in the "simiccid" header.
		url = url + "simiccid=" + iccId ;
		
		
		
		RequestUtils.requst(this, ts, ts, url, headerMaps , "/s-month-flow?",new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            	// The body is read here, off the UI thread; views are only touched inside
            	// runOnUiThread.
            	final String result = response.body().string();
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			showFlow(result);
            		}
            	});
            }
        });
	}
	
	/**
	 * {"code":200,"data":{"total","used","residue" (MB),"validdate"}}; other replies change nothing.
	 */
	private void showFlow(String result)
	{
		JSONObject data = null;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.optInt("code") == 200) {
				data = obj.getJSONObject("data");
			}
		} catch (JSONException e) {
		}
		// data stays null on a JSON parse error or when code is not 200, and nothing is shown.
		if (data == null) {
			return;
		}
		// optString returns "" for a missing key, so an absent total shows just "M";
		// "total":"1024" shows "1024M".
		monthTotalTextView.setText(data.optString("total") + "M");
		useTextView.setText(data.optString("used") + "M");
		residueTextView.setText(data.optString("residue") + "M");
		validTextView.setText(data.optString("validdate"));
	}

	private void initView()
	{
		validTextView = (TextView)findViewById(R.id.textView_valid);
		tipTextView = (TextView)findViewById(R.id.textView_tip);
		
		monthTotalTextView = (TextView)findViewById(R.id.textView_month_total_value);
		useTextView = (TextView)findViewById(R.id.data_use_value);
		backImageView = (ImageView)findViewById(R.id.image_main_back);
		backImageView.setOnClickListener(this);
		
		mCircleProgressView=(CircleProgressView)findViewById(R.id.progressview);
		residueTextView = (TextView)findViewById(R.id.textView_residue);
		
		bindRelativeLayout = (RelativeLayout)findViewById(R.id.bind);
		unbindRelativeLayout = (RelativeLayout)findViewById(R.id.unbind);
		
		toRealNameButton = (Button)findViewById(R.id.button_realname);
		toRealNameButton.setOnClickListener(this);
		
		
		String realname = UtilSharedPreference.getStringValue(this, "KEY_REALNAME");
		
		// Only the exact string "1" counts as real-name verified.
		if(realname.equals("1"))
		{
			isRealName = true;
		}
		else
		{
			isRealName = false;
		}
		
		if(isRealName)
		{
			// Verified users see the bound layout; everyone else sees the unbound one with the
			// real-name button.
			bindRelativeLayout.setVisibility(View.VISIBLE);
			unbindRelativeLayout.setVisibility(View.GONE);
		}
		else
		{
			bindRelativeLayout.setVisibility(View.GONE);
			unbindRelativeLayout.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.image_main_back:
				finish();
				break;
			case R.id.button_realname:
				ScreenSwitch.startActivity(this, RealNameActivity.class, null);
				break;
		}
	}
}
