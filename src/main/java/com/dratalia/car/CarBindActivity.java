/*
 * Screen for linking a car to the user's account, or for showing a linked car and unlinking it.
 * onCreate picks the mode from the stored "KEY_CAR_BIND" flag and a car chosen by the "position"
 * extra, then initView wires the rows and fills the fields for that mode. In bind mode the string
 * fields fill up from input dialogs, from the brand picker (request code 7) or from
 * vehicle-licence recognition (the "result" extra or the camera screen), and bind() checks them
 * and posts them. The network callbacks do their UI work through runOnUiThread. On success they
 * update shared preferences, broadcast "ACTION_CAR_BIND" and finish the screen.
 */
package com.dratalia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.base.BaseApplication;
import com.bean.CarDataEntity;
import com.bean.CarIdBean;
import com.bean.CarOcrBean;
import com.bean.ErrorBean;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.view.DialogInputUtils;
import com.dratalia.ocr.FileUtil;
import com.dratalia.ocr.RecognizeService;

import drabeto.dratalia.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 车辆绑定页
 */
public class CarBindActivity extends Activity implements View.OnClickListener {
	public static final String TAG = CarBindActivity.class.getName();
	/**
	 * These titles serve both as dialog titles and as switch keys in showDialog and its listener,
	 * so changing one string changes both the label shown and which field gets the input.
	 */
	public static final String TITLE_carNum = "车牌号码";
	public static final String TITLE_carEngine1 = "车架号";
	public static final String TITLE_carEngineNum = "发动机号";
	public static final String TITLE_carType = "车辆类别";
	public static final String TITLE_carDistance = "里程";
	public static final String TITLE_carBuyTime = "购买时间";

	// 行驶证扫描的请求码
	private static final int REQUEST_CODE_VEHICLE_LICENSE = 122;

	private RelativeLayout carNumRelativeLayout = null;
	private RelativeLayout carBrandRelativeLayout = null;
	private RelativeLayout carFrameNoRelativeLayout = null;
	private RelativeLayout carEngineNumRelativeLayout = null;
	private RelativeLayout carTypeRelativeLayout = null;
	private RelativeLayout carDistanceRelativeLayout = null;
	private RelativeLayout carBuyTimeRelativeLayout = null;

	private TextView carNumTextView = null;
	private TextView carBrandTextView = null;
	private TextView carFrameNoTextView = null;
	private TextView carEngineNumTextView = null;
	private TextView carTypeTextView = null;
	private TextView carDistanceTextView = null;
	private TextView carBuyTimeTextView = null;

	private ImageView brandImageView = null;
	private ImageView backImageView = null;

	private TextView skipTextView = null;

	private Button addButton = null;

	private View rootView = null;

	private DialogInputUtils mDialogInputUtils = null;

	/**
	 * Values collected in bind mode. carType holds the code "01" or "02", not the label. carBrand
	 * holds the series id from the brand picker. carNum is the region prefix followed by the rest
	 * of the plate.
	 */
	private String carNum = "";
	private String carBrand = "";
	private String carFrameNo = "";
	private String carEngineNum = "";
	private String carType = "";
	private String carDistance = "";
	private String carBuyTime = "";
	/**
	 * Decides whether the page edits a new car (false) or shows a bound one (true). Set once in
	 * onCreate before initView reads it.
	 */
	private boolean isCarBind = false;
	/**
	 * Filled only from the brand picker result and used only to update the brand row.
	 */
	private String carimg = null;
	private String carname = null;

	/**
	 * Stays null unless the launching intent carries a "position" extra. Bound mode and unbind()
	 * depend on it being non-null.
	 */
	private CarDataEntity mCarDataEntity = null;

	private TextView textView_Seriesname = null;
	private TextView textView_help = null;

	private TextView titleTextView = null;
	private RelativeLayout layout_ocr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_bind);

		// The value "1" is written after a successful bind and "0" after a successful unbind.
		String isCarBindValue = UtilSharedPreference.getStringValue(this, "KEY_CAR_BIND");

		Intent intent = getIntent();
		if (intent != null) {
			// -1 is the default when the extra is absent and means no car was picked from the
			// list.
			int position = intent.getIntExtra("position", -1);
			if (position != -1) {
				mCarDataEntity = BaseApplication.carInfos.get(position);
			}
		}

		// isCarBind must be set before initView(), which reads it to decide whether rows get click
		// listeners and whether the page shows in bound or unbound mode. Bound mode needs the car
		// to show, so a start without "position" opens the bind form.
		if ("1".equals(isCarBindValue) && mCarDataEntity != null) {
			isCarBind = true;
		} else {
			isCarBind = false;
		}
		initView();

		if (getIntent() != null) {
			// Defaults to false when the extra is missing. It is read after initView, so nothing
			// in view setup can depend on it.
			isFirstRegist = getIntent().getBooleanExtra("isFirstRegist", false);
		}

	}

	private boolean isFirstRegist = false;

	/**
	 * 广播车辆绑定状态变化
	 */
	private void send() {
		// The broadcast carries no extras, so receivers must reread the stored bind state
		// themselves. It is sent after a successful bind and after a successful unbind.
		final Intent intent = new Intent();
		intent.setAction("ACTION_CAR_BIND");
		sendBroadcast(intent);
	}

	/**
	 * Looks up every view and then applies one of two setups: read-only bound mode filled from
	 * mCarDataEntity, or editable bind mode filled, when possible, from an OCR result passed in
	 * the intent.
	 */
	private void initView() {
		rootView = getWindow().getDecorView();
		layout_ocr = (RelativeLayout) findViewById(R.id.layout_ocr);
		// This listener is always set, but bound mode hides the layout below, so it can only be
		// tapped in bind mode.
		layout_ocr.setOnClickListener(this);

		carNumRelativeLayout = (RelativeLayout) findViewById(R.id.carnum);
		// In bound mode the rows get no listeners, so they cannot be tapped and the shown values
		// cannot be edited.
		if (!isCarBind)
			carNumRelativeLayout.setOnClickListener(this);

		carBrandRelativeLayout = (RelativeLayout) findViewById(R.id.carbrand);
		if (!isCarBind)
			carBrandRelativeLayout.setOnClickListener(this);

		carFrameNoRelativeLayout = (RelativeLayout) findViewById(R.id.carengin1);
		if (!isCarBind)
			carFrameNoRelativeLayout.setOnClickListener(this);

		carEngineNumRelativeLayout = (RelativeLayout) findViewById(R.id.carengin_num);
		if (!isCarBind)
			carEngineNumRelativeLayout.setOnClickListener(this);

		carTypeRelativeLayout = (RelativeLayout) findViewById(R.id.car_type);
		if (!isCarBind)
			carTypeRelativeLayout.setOnClickListener(this);

		carDistanceRelativeLayout = (RelativeLayout) findViewById(R.id.car_distace);
		if (!isCarBind)
			carDistanceRelativeLayout.setOnClickListener(this);

		carBuyTimeRelativeLayout = (RelativeLayout) findViewById(R.id.car_buytime);
		if (!isCarBind)
			carBuyTimeRelativeLayout.setOnClickListener(this);

		carNumTextView = (TextView) findViewById(R.id.textView_carnum);
		carBrandTextView = (TextView) findViewById(R.id.textView_carbrand);
		carFrameNoTextView = (TextView) findViewById(R.id.textView_carengin1);
		carEngineNumTextView = (TextView) findViewById(R.id.textView_carengin_num);
		carTypeTextView = (TextView) findViewById(R.id.textView_car_type);
		carDistanceTextView = (TextView) findViewById(R.id.textView_car_distace);
		carBuyTimeTextView = (TextView) findViewById(R.id.textView_car_buytime);

		backImageView = (ImageView) findViewById(R.id.image_back);
		backImageView.setOnClickListener(this);

		skipTextView = (TextView) findViewById(R.id.tv_skip);
		skipTextView.setOnClickListener(this);

		addButton = (Button) findViewById(R.id.button_add);
		addButton.setOnClickListener(this);
		brandImageView = (ImageView) findViewById(R.id.imageView_addcar);

		textView_Seriesname = (TextView) findViewById(R.id.textView_Seriesname);

		textView_help = (TextView) findViewById(R.id.textView_help);
		textView_help.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.textview_title);
		mDialogInputUtils = DialogInputUtils.getInstance();

		if (isCarBind) {
			textView_help.setVisibility(View.GONE);
			addButton.setText("解除绑定");
			titleTextView.setText("车辆管理");
			skipTextView.setVisibility(View.GONE);
			carBrandRelativeLayout.setVisibility(View.GONE);
			findViewById(R.id.textview_line2).setVisibility(View.GONE);
			// Bound mode shows the entity's values directly and leaves the carNum, carFrameNo and
			// other string fields empty. Those fields are only used by bind().
			carNumTextView.setText(mCarDataEntity.getCarno());
			carBrandTextView.setText(mCarDataEntity.getBrandname());
			carEngineNumTextView.setText(mCarDataEntity.getEngineno());
			carFrameNoTextView.setText(mCarDataEntity.getFrameno());
			textView_Seriesname.setText(mCarDataEntity.getSeriesname());

			String type = mCarDataEntity.getCartype();
			layout_ocr.setVisibility(View.GONE);
			// The server's type code is turned into a label: "01" shows 大型车 and "02" shows 小型车.
			// Any other value is shown as it is.
			if ("01".equals(type)) {
				carTypeTextView.setText("大型车");
			} else if ("02".equals(type)) {
				carTypeTextView.setText("小型车");
			} else {
				carTypeTextView.setText(type);
			}
			Glide.with(this).load(mCarDataEntity.getBrandlogo()).into(brandImageView);

			// The stored bound-car JSON is read here only for logging.
			String carJson = UtilSharedPreference.getStringValue(this, "KEY_CAR_BIND_INFO");
			Log.e(TAG, "carinfos json" + carJson);
		} else {
			// 去解析数据
			String result = getIntent().getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				setOcr(result);
			}

		}
	}

	/**
	 * The select dialog's listener turns the chosen label into a code: "大型车" becomes "01" and
	 * "小型车" becomes "02". Any other text still updates the label but leaves carType unchanged.
	 */
	private void showCarTypeDialog(String title) {
		mDialogInputUtils.setTitle(title);
		mDialogInputUtils.showSelectDialog(this);
		mDialogInputUtils.setOnTalkClick(new DialogInputUtils.OnTalkClickListener() {

			@Override
			public void onTalkClick(String text) {
				if (text.equals("大型车")) {
					carType = "01";
				}

				if (text.equals("小型车")) {
					carType = "02";
				}

				carTypeTextView.setText(text);
			}
		});
	}

	/**
	 * Opens the shared input dialog, prefills it with the current value of the field named by
	 * title, and replaces the dialog's listener so the confirmed text goes back into that same
	 * field.
	 */
	private void showDialog(final String title) {
		mDialogInputUtils.setTitle(title);
		mDialogInputUtils.showInputDialog(this);

		switch (title) {
			case TITLE_carNum:
				if (!TextUtils.isEmpty(carNum)) {
					// The first character of the plate goes to the region-prefix control and the
					// rest to the text box. For example, "京A12345" gives the prefix "京" and the
					// text "A12345". The isEmpty check keeps substring from running on an empty
					// plate.
					mDialogInputUtils.setTextContent(carNum.substring(1, carNum.length()));
					mDialogInputUtils.setCaraddrress(carNum.substring(0, 1));
				}

				break;
			case TITLE_carEngine1:
				mDialogInputUtils.setTextContent(carFrameNo);
				break;
			case TITLE_carEngineNum:
				mDialogInputUtils.setTextContent(carEngineNum);
				break;
			// Purchase time and distance get no prefill.
			case TITLE_carBuyTime:
				break;
			case TITLE_carDistance:
				break;

		}


		// The dialog is a shared instance, so this call replaces any earlier listener. Only the
		// field for the most recent title receives the input.
		mDialogInputUtils.setOnTalkClick(new DialogInputUtils.OnTalkClickListener() {

			@Override
			public void onTalkClick(String text) {
				// Input is upper-cased and trimmed before it is stored, so a typed " a12345 " is
				// stored as "A12345".
				text = text.toUpperCase();
				text = text.trim();

				switch (title) {
					case TITLE_carNum:
						// The prefix is read from the singleton at confirm time, so the region
						// chosen in the dialog is the one used, not the one prefilled.
						carNum = DialogInputUtils.getInstance().caraddrress + text;
						carNumTextView.setText(carNum);

						break;
					case TITLE_carEngine1:
						carFrameNo = text.toUpperCase();
						carFrameNoTextView.setText(carFrameNo);
						break;
					case TITLE_carEngineNum:
						carEngineNum = text;
						carEngineNumTextView.setText(carEngineNum);
						break;
					case TITLE_carBuyTime:
						carBuyTime = text;
						carBuyTimeTextView.setText(carBuyTime);
						break;
					case TITLE_carDistance:
						carDistance = text;
						carDistanceTextView.setText(carDistance);
						break;
				}
			}
		});
	}

	/**
	 * Posts the bind parameters. The reply is handled by the shared mCallback.
	 */
	private void carRequest(HashMap<String, String> params) {
		String url = "https://api.carapp.example/car";
		String urlMethod = "/car?";
		RequestUtils.postRequst(this, url, urlMethod, params, mCallback);
	}

	/**
	 * Handles only the bind reply. It sorts by the JSON "code": 200 saves the car id and bind
	 * flag, 1000 and 400 show the server message.
	 */
	Callback mCallback = new Callback() {

		@Override
		public void onFailure(Call call, IOException e) {
			Log.e(CarBindActivity.class.getName(), "onFailure = " + e.getMessage());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showShort(CarBindActivity.this, "网络异常");
				}
			});
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			// The body can be read only once, so it is kept in result and reused for the JSON and
			// Gson parsing.
			final String result = response.body().string().toString();
			Log.e(TAG, "bind result = " + result);
			Log.e(CarBindActivity.class.getName(), "result = " + result);
			try {
				JSONObject obj = new JSONObject(result);
				// The code is read with JSONObject first, so the Gson mapping runs only on
				// success. Codes other than 200, 1000 and 400 produce no feedback, and a parse
				// exception shows a failure toast.
				final int code = obj.optInt("code");

				if (code == 200) {
					Gson gson = new Gson();
					CarIdBean carIdBean = gson.fromJson(result, CarIdBean.class);
					int carId = carIdBean.getData().getCarid();

					if (carIdBean.getCode() == 200) {// 绑定成功
						// The id and the "1" flag are saved before the toast and finish are
						// queued. The next launch of this screen can then open in bound mode.
						UtilSharedPreference.saveInt(CarBindActivity.this, "KEY_CAR_BIND_ID", carId);
						UtilSharedPreference.saveString(CarBindActivity.this, "KEY_CAR_BIND", "1");
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CarBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
						// This broadcast runs on the callback thread right after finish is queued,
						// not inside the UI runnable.
						send();
					}
				}

				if (code == 1000) {
					// optString returns "" when "message" is missing, so the toast never shows
					// null.
					final String message = obj.optString("message");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CarBindActivity.this, message + "", Toast.LENGTH_SHORT).show();
						}
					});
				}

				if (code == 400) {
					Gson gson = new Gson();
					// The 400 message comes from the Gson-mapped ErrorBean. An empty or missing
					// message shows no toast.
					ErrorBean errorBean = gson.fromJson(result, ErrorBean.class);
					final String message = errorBean.getMessage();

					if (!TextUtils.isEmpty(message)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CarBindActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "bind parse error", e);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(CarBindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

		}
	};

	/**
	 * Returns the "code" field as an int. optInt gives 0 when the field is missing or not numeric,
	 * and -1 is returned when the body is not valid JSON, so neither case matches 200.
	 */
	private static int parseCode(String result) {
		try {
			return new JSONObject(result).optInt("code");
		} catch (Exception e) {
			return -1;
		}
	}

	private void unbind() {
		// Only reached in bound mode, where onCreate has ensured mCarDataEntity is non-null. With
		// carid 42 the URL ends in "/car/42" and urlMethod is "/car/42?".
		int carId = mCarDataEntity.getCarid();
		String url = "https://api.carapp.example/car/" + carId;
		String urlMethod = "/car/" + carId + "?";
		Log.e(TAG, "url = " + url);
		Log.e(TAG, "urlMethod = " + urlMethod);
		RequestUtils.deleteRequest(this, url, urlMethod, new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result = response.body().string().toString();
				Log.e(TAG, "unbind result = " + result);
				// A response body whose "code" field is 200 is treated as a successful unbind.
				if (parseCode(result) == 200) {
					// Writing "0" makes the next onCreate open the bind form. Any other code
					// leaves the stored state as it is and shows nothing.
					UtilSharedPreference.saveString(CarBindActivity.this, "KEY_CAR_BIND", "0");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CarBindActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
					send();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "unbind onFailure = ");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showShort(CarBindActivity.this, "网络异常");
					}
				});

			}
		});
	}

	/**
	 * Checks brand, plate, frame number, engine number and type in that order. The first empty one
	 * shows its toast and stops, so at most one prompt appears per tap.
	 */
	private void bind() {
		if (TextUtils.isEmpty(carBrand)) {
			Toast.makeText(CarBindActivity.this, "请选择车辆", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(carNum)) {
			Toast.makeText(CarBindActivity.this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(carFrameNo)) {
			Toast.makeText(CarBindActivity.this, "请输入车架号", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(carEngineNum)) {
			Toast.makeText(CarBindActivity.this, "请输入发动机号", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(carType)) {
			Toast.makeText(CarBindActivity.this, "请输入车辆类别", Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// seriesid comes from the "carsid" extra returned by CarBrandActivity, and frameno comes
		// from carFrameNo.
		params.put("seriesid", carBrand);
		params.put("cartype", carType);
		params.put("carno", carNum);
		params.put("engineno", carEngineNum);
		params.put("frameno", carFrameNo);
		carRequest(params);
	}

	@Override
	public void onClick(View v) {
		// In bound mode the rows have no listeners, so only back, skip, help, OCR and the add
		// button can reach this switch. The add button unbinds or binds depending on isCarBind.
		switch (v.getId()) {
			case R.id.carnum:
				showDialog(TITLE_carNum);
				break;
			case R.id.carbrand:
				Intent intent = new Intent(this, CarBrandActivity.class);
				// Request code 7 is matched in onActivityResult to read the picked series.
				startActivityForResult(intent, 7);
				break;
			case R.id.carengin1:
				showDialog(TITLE_carEngine1);
				break;
			case R.id.carengin_num:
				showDialog(TITLE_carEngineNum);
				break;
			case R.id.car_distace:
				showDialog(TITLE_carDistance);
				break;
			case R.id.car_buytime:
				showDialog(TITLE_carBuyTime);
				break;
			case R.id.button_add:
				if (isCarBind) {
					unbind();
				} else {
					bind();
				}
				break;
			case R.id.car_type:
				showCarTypeDialog(TITLE_carType);
				break;
			case R.id.image_back:
				finish();
				break;
			case R.id.tv_skip:
				finish();
				break;
			case R.id.textView_help:
				mDialogInputUtils.showImage(this);
				break;
			case R.id.layout_ocr:
				// 弹出扫描
				Intent intentOcr = new Intent(CarBindActivity.this, CameraActivity.class);
				// The camera writes to FileUtil's save file. onActivityResult reads the same path,
				// so both must resolve to the same file.
				intentOcr.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
				intentOcr.putExtra("contentType", "general");
				intentOcr.putExtra("KEY_START_TYPE", REQUEST_CODE_VEHICLE_LICENSE);
				startActivityForResult(intentOcr, REQUEST_CODE_VEHICLE_LICENSE);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult requestCode  == " + requestCode);
		// A cancelled brand pick arrives with null data and changes nothing.
		if (requestCode == 7) {
			if (data != null) {
				// The picked "carsid" becomes carBrand, which bind() sends as "seriesid". The
				// result code is not checked; only non-null data is.
				carBrand = data.getStringExtra("carsid");
				carname = data.getStringExtra("carname");
				carimg = data.getStringExtra("carimg");

				Glide.with(this).load(carimg).into(brandImageView);
				carBrandTextView.setText(carname);
				Log.e(TAG, "carBrand = " + carBrand);
			}
		}

		// Recognition runs only when the camera returns RESULT_OK. A cancelled scan changes
		// nothing.
		if (requestCode == REQUEST_CODE_VEHICLE_LICENSE && resultCode == RESULT_OK) {

			Log.e(TAG, "onActivityResult requestCode 行驶证识别 == " + requestCode);

			String path = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
			Log.e(TAG, " path == " + path);
			File file = new File(path);

			if (file.exists()) {
				Log.e(TAG, " path 识别 文件存在== ");
			} else {
				Log.e(TAG, " path 识别 文件不存在== ");
			}

			// Recognition reads whatever file is at the save path.
			RecognizeService.recVehicleLicense(CarBindActivity.this,
					FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), new RecognizeService.ServiceListener() {
						@Override
						public void onResult(String result) {
							Log.e(TAG, "REQUEST_CODE_VEHICLE_LICENSE result = " + result);
							// The checks run in order: a result containing "bad request" is a
							// recognition error, one with the plate key 号牌号码 is parsed, and
							// anything else asks the user to scan a vehicle licence.
							if (result.contains("bad request")) {
								ToastUtils.showShort(CarBindActivity.this, "识别错误!");
							} else if (result.contains("号牌号码")) {
								setOcr(result);
							} else {
								ToastUtils.showShort(CarBindActivity.this, "请扫描行驶证!");
							}
						}
					});
		}

	}

	/**
	 * Maps recognition JSON onto the form. The plate is required, otherwise a prompt is shown and
	 * the method returns. Engine number, frame number and type overwrite their fields only when
	 * present. Any exception, such as malformed JSON or a missing words_result, is swallowed, and
	 * fields already set before it stay set.
	 */
	private void setOcr(String ocr) {
		try {
			Gson gson = new Gson();
			CarOcrBean carOcrBean = gson.fromJson(ocr, CarOcrBean.class);
			if (carOcrBean.getWords_result().get号牌号码() == null) {
				ToastUtils.showShort(CarBindActivity.this, "请扫描行驶证!");
				return;
			}
			carNum = carOcrBean.getWords_result().get号牌号码().getWords();
			carNumTextView.setText(carNum);

			if (carOcrBean.getWords_result().get发动机号码() != null) {
				carEngineNum = carOcrBean.getWords_result().get发动机号码().getWords();
				carEngineNumTextView.setText(carEngineNum);
			}

			if (carOcrBean.getWords_result().get车辆识别代号() != null) {
				carFrameNo = carOcrBean.getWords_result().get车辆识别代号().getWords();
				carFrameNoTextView.setText(carFrameNo);
			}

			if (carOcrBean.getWords_result().get车辆类型() != null) {
				carType = carOcrBean.getWords_result().get车辆类型().getWords();
				// A type text containing 小型 or 轿车, such as "小型轿车", becomes "02". Every other text
				// becomes "01".
				if (carType.contains("小型") || carType.contains("轿车")) {
					carTypeTextView.setText("小型车");
					carType = "02";
				} else {
					carTypeTextView.setText("大型车");
					carType = "01";
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 绑定设备
	 */
	private void bindDevice() {
		// Opens the device-binding guide and flags it as the first-registration flow.
		Intent intent = new Intent(this, BindingCourseActivity.class);
		intent.putExtra("isFirstRegist", true);
		startActivity(intent);
	}

}
