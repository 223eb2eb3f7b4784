/*
 * Lets the user bind a driving licence to the account, or, once one is bound, view it read-only
 * and unbind it. The mode comes from the KEY_DRIVER_BIND preference. A bound licence is shown from
 * the stored KEY_DRIVER_INFO JSON with an unbind button; otherwise an editable form appears. The
 * form fills from text dialogs, date pickers, a province/city picker and camera recognition, whose
 * JSON goes through setOcr into the same fields the user edits. addOrUnBind checks the fields and
 * posts them, and mCallback saves the driver id, bind flag and info JSON, broadcasts
 * ACTION_DRIVER_BIND and closes, opening CarBindActivity first during first registration.
 */
package com.dratalia.car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bean.DriverIdBean;
import com.bean.DriverInfoBean;
import com.bean.DriverOcrBean;
import com.bean.ErrorBean;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lljjcoder.style.citythreelist.CityBean;
import com.lljjcoder.style.citythreelist.ProvinceActivity;
import com.utils.ToastUtils;
import com.utils.UtilSharedPreference;
import com.utils.Utils;
import com.view.DialogInputUtils;
import com.dratalia.ocr.FileUtil;
import com.dratalia.ocr.RecognizeService;

import drabeto.dratalia.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 驾驶证绑定
 */
public class DriverBindActivity extends Activity implements View.OnClickListener {

    public static final String TAG = DriverBindActivity.class.getCanonicalName();
    /**
     * Each TITLE_ value is both the input dialog's title and the key that showDialog and its
     * listener switch on to pick which field to read and write, so changing one text changes both
     * uses at once.
     */
    public static final String TITLE_name = "姓名";
    public static final String TITLE_driveradress = "驾驶证所属地";
    public static final String TITLE_driverno = "驾驶证号";
    public static final String TITLE_driverdocumentno = "驾驶证档案号";
    public static final String TITLE_yxqz = "有效期";
    private ImageView backImageView = null;
    private TextView titleTextView = null;
    private TextView skipTextView = null;
    private RelativeLayout driverNameRelativeLayout = null;
    private RelativeLayout driverAddressRelativeLayout = null;
    private RelativeLayout driverNumRelativeLayout = null;
    private RelativeLayout driverDocNoRelativeLayout = null;
    private RelativeLayout driverTimeRelativeLayout = null;
    private RelativeLayout driverValidTimeRelativeLayout = null;
    private TextView driverNameTextView = null;
    private TextView driverNumTextView = null;
    private TextView driverDocNoTextView = null;
    private TextView driverTimeTextView = null;
    private TextView driverValidTimeTextView = null;
    private TextView driverAddressTextView = null;
    private Button addButton = null;
    /**
     * Current form values, set by the dialogs, date pickers, city picker or setOcr, and read by
     * addOrUnBind for the request and by mCallback for the stored info JSON. They start empty,
     * which addOrUnBind treats as not entered.
     */
    private String name = "";
    private String driverno = "";
    private String driverAddress = "";
    private String driverdocumentno = "";
    /**
     * Both date pickers write these as year-MM-dd. setOcr reformats 8-character recognised values
     * the same way and keeps other lengths exactly as read.
     */
    private String drivergettime = "";
    private String yxqz = "";

    private DialogInputUtils mDialogInputUtils = null;//通用弹出框类
    /**
     * Sent as "city" in the bind request. addOrUnBind refuses to send when it is empty, even if
     * driverAddress already holds text.
     */
    private String cityId = "";//城市id
    /**
     * Fixed in onCreate before initView, which picks the layout mode from it. addOrUnBind later
     * uses it to choose between unbinding and binding.
     */
    private boolean isDriverBind = false;//是否已经绑定过驾驶证?

    private RelativeLayout layout_ocr = null;//识别驾驶证

    /**
     * When true, both a successful bind and the skip button open CarBindActivity before this
     * screen finishes.
     */
    private boolean isFirstRegist = false;//是否是第一次绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_bind);

        // Only the exact string "1" counts as bound. A missing or any other value leads to the
        // editable form.
        if ("1".equals(UtilSharedPreference.getStringValue(this, "KEY_DRIVER_BIND"))) {
            isDriverBind = true;
        }else{
            isDriverBind = false;
        }
        // Must run after isDriverBind is set, because initView branches on it.
        initView();
        // Built here because onStart connects this client, and onStart always follows onCreate.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        if(getIntent() != null){
            // Defaults to false when the launching intent lacks the extra. It is read only later,
            // by clicks and callbacks.
            isFirstRegist = getIntent().getBooleanExtra("isFirstRegist",false);
        }
    }

    private void initView() {
        mDialogInputUtils = DialogInputUtils.getInstance();
        layout_ocr = findViewById(R.id.layout_ocr);
        layout_ocr.setOnClickListener(this);


        titleTextView =  findViewById(R.id.textview_title);
        backImageView =  findViewById(R.id.image_back);
        backImageView.setOnClickListener(this);
        skipTextView =  findViewById(R.id.tv_edit);
        skipTextView.setOnClickListener(this);
        driverNameRelativeLayout =  findViewById(R.id.driver_name);
        driverNameRelativeLayout.setOnClickListener(this);
        driverAddressRelativeLayout =  findViewById(R.id.driver_address);
        driverAddressRelativeLayout.setOnClickListener(this);
        driverNumRelativeLayout =  findViewById(R.id.driver_num);
        driverNumRelativeLayout.setOnClickListener(this);
        driverDocNoRelativeLayout =  findViewById(R.id.driver_num2);
        driverDocNoRelativeLayout.setOnClickListener(this);
        driverTimeRelativeLayout =  findViewById(R.id.driver_time);
        driverTimeRelativeLayout.setOnClickListener(this);
        driverValidTimeRelativeLayout = findViewById(R.id.driver_valid_time);
        driverValidTimeRelativeLayout.setOnClickListener(this);

        driverNameTextView =  findViewById(R.id.textView_driver_name);
        driverNumTextView =  findViewById(R.id.textView_driver_num);
        driverDocNoTextView =  findViewById(R.id.textView_driver_num2);
        driverTimeTextView =  findViewById(R.id.textView_driver_time);
        driverValidTimeTextView =  findViewById(R.id.textView_driver_valid_time);
        driverAddressTextView =  findViewById(R.id.textView_driver_address);
        addButton =  findViewById(R.id.button_add);
        addButton.setOnClickListener(this);

        Log.e(TAG, "isDriverBind" + isDriverBind);

        // Bound mode hides recognition and skip, turns the button into unbind and shows the saved
        // licence instead of a form.
        if (isDriverBind) {
            layout_ocr.setVisibility(View.GONE);
            addButton.setText("解除绑定");
            skipTextView.setVisibility(View.GONE);
            // setClickable(false) comes after setOnClickListener above, which turns clicking on.
            // In this order the rows keep their listener but ignore taps.
            driverNameRelativeLayout.setClickable(false);
            driverTimeRelativeLayout.setClickable(false);
            driverAddressRelativeLayout.setClickable(false);
            driverNumRelativeLayout.setClickable(false);
            driverDocNoRelativeLayout.setClickable(false);
            driverValidTimeRelativeLayout.setClickable(false);
            titleTextView.setText("驾驶证管理");
            // This is the JSON mCallback saves after a successful bind. If parsing fails, the
            // exception is swallowed and the rows keep their layout text.
            String json = UtilSharedPreference.getStringValue(this, "KEY_DRIVER_INFO");
            Log.e(TAG, "drivers json" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    DriverInfoBean driverInfoBean = new Gson().fromJson(json,DriverInfoBean.class);

                    driverNameTextView.setText(driverInfoBean.getName());
                    driverNumTextView.setText(driverInfoBean.getDriverno());
                    driverDocNoTextView.setText(driverInfoBean.getDriverdocumentno());
                    driverTimeTextView.setText(driverInfoBean.getDriverdate());
                    driverValidTimeTextView.setText(driverInfoBean.getYxqz());
                    driverAddressTextView.setText(driverInfoBean.getCity());
                } catch (Exception e) {
                }
            }
        }else{
            try {
                // In the editable form, a "result" string extra is treated as recognition JSON and
                // pre-fills the fields through setOcr, the same path a camera result takes.
                String json = getIntent().getStringExtra("result");
                if(!TextUtils.isEmpty(json)){
                    setOcr(json);
                }
            }catch (Exception e1){
                Log.e(TAG, " 解析异常 = " + e1.getMessage());
            }
        }

    }

    /**
     * 弹出对话框
     *
     * @param title 对话框标题
     */
    private void showDialog(final String title) {
        // Shows the shared input dialog, preloads the current value for the name and both number
        // fields, then installs a listener that writes the confirmed text back.
        mDialogInputUtils.setTitle(title);
        mDialogInputUtils.showInputDialog(DriverBindActivity.this);

        switch (title) {
            case TITLE_name:
                mDialogInputUtils.setTextContent(name);
                break;
            case TITLE_driveradress:
                //请选择归属地
                break;
            case TITLE_driverno:
                mDialogInputUtils.setTextContent(driverno);
                break;
            case TITLE_driverdocumentno:
                mDialogInputUtils.setTextContent(driverdocumentno);
                break;
            default:
                break;
        }

        // The anonymous listener captures this call's title, so the confirmed text goes to the
        // field whose row opened the dialog.
        mDialogInputUtils.setOnTalkClick(new DialogInputUtils.OnTalkClickListener() {
            @Override
            public void onTalkClick(String str) {
                // All-whitespace input becomes empty here, which addOrUnBind then reports as
                // missing for the number fields.
                String textContent = str.trim();//去除首尾的空格和换行
                switch (title) {
                    case TITLE_name:
                        name = textContent;
                        driverNameTextView.setText(textContent);
                        break;
                    case TITLE_driveradress:
                        driverAddress = textContent;
                        driverAddressTextView.setText(textContent);
                        break;
                    case TITLE_driverno:
                        driverno = textContent;
                        driverNumTextView.setText(textContent);
                        break;
                    case TITLE_driverdocumentno:
                        driverdocumentno = textContent;
                        driverDocNoTextView.setText(textContent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Posts the bind form through RequestUtils. The reply goes to mCallback, which every bind
     * attempt shares.
     */
    private void driverRequest(HashMap<String, String> hashMap) {
        RequestUtils.postRequst(this,
                "https://appapi.example/driver",
                "/driver?",
                hashMap, mCallback);
    }

    /**
     * 网络请求回调
     */
    Callback mCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure only toasts. The fields stay as they were, so the user can press
            // the button again.
            Log.e(TAG, "onFailure = " + e.getMessage());
            // Toasts are posted with runOnUiThread so they run on the main thread, whichever
            // thread the callback arrives on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(DriverBindActivity.this, "网络异常");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into result, which is then parsed twice: as a JSONObject for
            // the code and as a typed bean.
            String result = response.body().string().toString();
            Log.e(TAG, "result = " + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when "code" is absent. That matches none of the branches, so such
                // replies only reach the log.
                int code = jsonObject.optInt("code");
                Log.e(TAG,"code " + code);
                //绑定成功，保存数据
                if (code == 200) {
                    // The typed bean checks the code again and carries data.driverid, which unbind
                    // later puts into its URL.
                    DriverIdBean driverIdBean = new Gson().fromJson(result, DriverIdBean.class);
                    if (driverIdBean.getCode() == 200) {

                        int driverId = driverIdBean.getData().getDriverid();
                        UtilSharedPreference.saveInt(DriverBindActivity.this, "KEY_DRIVERID", driverId);
                        UtilSharedPreference.saveString(DriverBindActivity.this, "KEY_DRIVER_BIND", "1");

                        // The info JSON is built from this activity's fields rather than from the
                        // response. initView reads it back in bound mode.
                        DriverInfoBean driverInfoBean = new DriverInfoBean();
                        driverInfoBean.setName(name);
                        // The address text, as initView shows it in the address row.
                        driverInfoBean.setCity(driverAddress);
                        driverInfoBean.setDriverdate(drivergettime);
                        driverInfoBean.setDriverno(driverno);
                        driverInfoBean.setDriverdocumentno(driverdocumentno);
                        driverInfoBean.setYxqz(yxqz);

                        String driverInfoJson = new Gson().toJson(driverInfoBean);
                        UtilSharedPreference.saveString(DriverBindActivity.this,"KEY_DRIVER_INFO",driverInfoJson);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DriverBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                // Opening CarBindActivity before finish keeps the
                                // first-registration flow going. finish runs in either case.
                                if(isFirstRegist){
                                    toCarBind();
                                }
                                finish();
                            }
                        });

                        //发送广播
                        send();
                    }
                }

                // A 1000 reply toasts the server's message text as it comes.
                if (code == 1000) {
                    String message = jsonObject.optString("message");
                    Log.e(TAG,"message " + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DriverBindActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // A 400 reply parses an ErrorBean and toasts its message only when it is
                // non-empty. A parse failure here is swallowed silently.
                if (code == 400) {
                    try {
                        ErrorBean errorBean = new Gson().fromJson(result, ErrorBean.class);
                        String message = errorBean.getMessage();
                        if(!TextUtils.isEmpty(message)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DriverBindActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e1) {
                    }
                }

            }catch (Exception e){
                // A body that isn't JSON lands here and is only logged; nothing is shown to the
                // user.
                Log.e(TAG," Exception " + e.getMessage());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Today's date is read on every click and used as the starting selection of both date
        // pickers.
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_edit:
                if(isFirstRegist){
                    toCarBind();
                }
                finish();
                break;
            case R.id.layout_ocr:
                // The camera writes its photo to FileUtil's save file. Request code 121 routes the
                // result to onActivityResult, which runs recognition on that same path.
                Intent intentOcr = new Intent(this, CameraActivity.class);
                intentOcr.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intentOcr.putExtra("contentType", "general");
                intentOcr.putExtra("KEY_START_TYPE", 121);
                startActivityForResult(intentOcr, 121);
                break;
            case R.id.driver_name:
                showDialog(TITLE_name);
                break;
            case R.id.driver_address:
                // The address comes from the province picker (request 1001) rather than a text
                // dialog, because the bind needs a cityId alongside the text.
                Intent intent = new Intent(DriverBindActivity.this, ProvinceActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.driver_num:
                showDialog(TITLE_driverno);
                break;
            case R.id.driver_num2:
                showDialog(TITLE_driverdocumentno);
                break;
            case R.id.driver_time:

                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added. Month and day are zero-padded
                        // to two digits, so year Y, monthOfYear 2, dayOfMonth 5 gives Y-03-05.
                        int month = monthOfYear + 1;
                        String monthStr = "";
                        String dayStr = "";
                        if (month < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = String.valueOf(month);
                        }
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        } else {
                            dayStr = String.valueOf(dayOfMonth);
                        }
                        drivergettime = year + "-" + monthStr + "-" + dayStr;
                        driverTimeTextView.setText(drivergettime);
                    }
                }, year, month, day).show();

                break;
            case R.id.driver_valid_time:
                // Same formatting as the first-licence date above, but the result goes to yxqz and
                // the validity row.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        String monthStr = "";
                        String dayStr = "";
                        if (month < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = String.valueOf(month);
                        }
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        } else {
                            dayStr = String.valueOf(dayOfMonth);
                        }
                        yxqz = year + "-" + monthStr + "-" + dayStr;
                        driverValidTimeTextView.setText(yxqz);
                    }
                }, year, month, day).show();
                break;
            case R.id.button_add:
                // Unbinds in bound mode; otherwise validates the form and sends the bind request.
                addOrUnBind();

                break;
        }
    }

    /**
     * 解除绑定
     */
    private void unbind() {
        // The id saved by mCallback goes into both the full URL and the path string that
        // RequestUtils takes.
        int driverId = UtilSharedPreference.getIntValue(this, "KEY_DRIVERID");
        String url = "https://appapi.example/driver/" + driverId;
        String urlMethod = "/driver/" + driverId + "?";
        Log.e(TAG, "url = " + url);
        Log.e(TAG, "urlMethod = " + urlMethod);
        RequestUtils.deleteRequest(this, url, urlMethod, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure only toasts; the bind flag and this screen are left as they were.
                Log.e(TAG, "unbind onFailure = ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(DriverBindActivity.this, "网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string().toString();
                Log.e(TAG, "unbind result = " + result);
                // Success is judged by the parsed "code" field of the body being 200. Only the
                // bind flag is reset; KEY_DRIVERID and KEY_DRIVER_INFO stay stored.
                int code = 0;
                try {
                    code = new JSONObject(result).optInt("code");
                } catch (Exception e) {
                    Log.e(TAG, "unbind Exception " + e.getMessage());
                }
                // On any other code, or a body that could not be parsed (code stays 0), nothing is
                // shown and the activity stays open.
                if (code == 200) {
                    UtilSharedPreference.saveString(DriverBindActivity.this, "KEY_DRIVER_BIND", "0");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DriverBindActivity.this, "解除绑定成功",
                                    Toast.LENGTH_SHORT).show();

                            // The broadcast goes out before finish, on the main thread.
                            send();//发送广播
                            DriverBindActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in the order address, cityId, driver number, document number, and only the first
     * missing one is reported. name is sent even when empty, and the two dates are added only when
     * set.
     */
    private void addOrUnBind() {
        if (isDriverBind) {
            unbind();
        } else {
            if (TextUtils.isEmpty(driverAddress)){
                Toast.makeText(this, "请输入驾驶证归属地", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(cityId)){
                Toast.makeText(this, "该城市暂未支持", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(driverno)) {
                Toast.makeText(this, "请输入驾驶证号码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(driverdocumentno)) {
                Toast.makeText(this, "请输入驾驶证档案编号", Toast.LENGTH_SHORT).show();
            } else {//非空判断

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("drivername", name);
                hashMap.put("city", cityId);//城市id
                hashMap.put("driverno", driverno);
                hashMap.put("driverdocumentno", driverdocumentno);
                if (!TextUtils.isEmpty(drivergettime)){
                    hashMap.put("driverdate", drivergettime);
                }
                if (!TextUtils.isEmpty(yxqz)){
                    hashMap.put("yxqz", yxqz);
                }
                driverRequest(hashMap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult requestCode == " + requestCode);
        // Request 1001 is the province picker. A cancelled pick (not RESULT_OK) or null data
        // changes nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (null == data) {
                return;
            }
            CityBean cityBeanArea = data.getParcelableExtra("area");
            CityBean cityBeanCity = data.getParcelableExtra("city");
            CityBean cityBeanPro = data.getParcelableExtra("province");
            // driverAddress becomes the province name followed by the city name, and cityId
            // becomes the city's id. Both replace any values setOcr set earlier.
            driverAddress = cityBeanPro.getName()+cityBeanCity.getName();
            cityId = cityBeanCity.getId();
            driverAddressTextView.setText(cityBeanPro.getName()+ cityBeanCity.getName());
        }

        // Recognition runs on whatever file is at the save path; its existence is only logged.
        if(requestCode == 121 && resultCode == RESULT_OK){
            Log.e(TAG, "onActivityResult requestCode 驾驶证识别 == " + requestCode);
            // Same save file that was passed to CameraActivity when it was started.
            String path = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            Log.e(TAG," path == " + path);
            File file = new File(path);
            if(file.exists()){
                Log.e(TAG," path 识别 文件存在== ");
            }else{
                Log.e(TAG," path 识别 文件不存在== ");
            }
            //识别驾驶证
            RecognizeService.recDrivingLicense(this,
                    FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            Log.e(TAG, "REQUEST_CODE_DRIVING_LICENSE result = " + result);
                            // A result containing "bad request" is treated as a recognition error.
                            // Anything else is passed to setOcr as recognition JSON.
                            if(result.contains("bad request")){
                                ToastUtils.showShort(DriverBindActivity.this,"识别错误!");
                            }else{
                                setOcr(result);
                            }
                        }
                    });

        }
    }

    /**
     * App Indexing API client
     */
    private GoogleApiClient mClient;

    /**
     * Builds a new view action on each call; onStart and onStop each build their own for start and
     * end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DriverBind Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // connect comes before start, and in onStop end comes before disconnect, so both App
        // Indexing calls use a client that connect has already been called on.
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(mClient, getIndexApiAction());
        mClient.disconnect();
    }

    /**
     * Broadcast with no extras, sent after both a bind and an unbind. The intent alone doesn't say
     * which of the two happened.
     */
    private void send() {
        Intent intent = new Intent();
        intent.setAction("ACTION_DRIVER_BIND");
        sendBroadcast(intent);
    }

    private void setOcr(String result){
        // Copies recognised fields into the form. An exception, such as an absent field, stops the
        // method at that point: fields assigned before it keep their new values and later ones
        // stay unchanged.
        try{
            //设置ocr识别的字段
            final DriverOcrBean driverOcrBean = new Gson().fromJson(result,DriverOcrBean.class);
            //姓名
            name = driverOcrBean.getWords_result().get姓名().getWords();

            // name is assigned even when empty, but the row text changes only for a non-empty
            // value.
            if(!TextUtils.isEmpty(name)){
                driverNameTextView.setText(name);
            }

            //证号
            driverno = driverOcrBean.getWords_result().get证号().getWords();
            if(!TextUtils.isEmpty(driverno)){
                driverNumTextView.setText(driverno);
            }

            //初次领证日期
            drivergettime = driverOcrBean.getWords_result().get初次领证日期().getWords();
            // An 8-character value such as YYYYMMDD is split at 4 and 6 into YYYY-MM-DD. Other
            // lengths stay in drivergettime as read and are not shown in the row.
            if(!TextUtils.isEmpty(drivergettime) && (drivergettime.length() == 8)){
                String year = drivergettime.substring(0,4);
                String month = drivergettime.substring(4,6);
                String day = drivergettime.substring(6,8);

                drivergettime = year + "-" + month + "-" + day;
                driverTimeTextView.setText(drivergettime);
            }

            //住址
            String address = driverOcrBean.getWords_result().get住址().getWords();
            // The address is cut at the first "市" and that suffix is put back, so "A省B市C区…"
            // becomes driverAddress "A省B市". The text after "省" or "自治区" ("B市") is the city name
            // looked up for cityId. Addresses with no "市" leave driverAddress and cityId as they
            // were.
            if(!TextUtils.isEmpty(address) && address.contains("市")){
                // An address made only of 市 characters splits into an empty array, which the
                // length check skips.
                String end[] = address.split("市");
                if(end.length > 0){
                    driverAddress = end[0] + "市";
                    String cityName = "";
                    if(driverAddress.contains("省")){//截取城市名
                        String ends[] = driverAddress.split("省");
                        if(ends.length > 1){
                            cityName = ends[1];
                            Log.e(TAG," cityName = " + cityName);
                        }

                    }else if(driverAddress.contains("自治区")){
                        String ends[] = driverAddress.split("自治区");
                        if(ends.length >1){
                            cityName = ends[1];
                        }
                    }else if(driverAddress.contains("北京市")){
                        cityName = "北京市";
                    }else if(driverAddress.contains("上海市")){
                        cityName = "上海市";
                    }else if(driverAddress.contains("重庆市")){
                        cityName = "重庆市";
                    }else if(driverAddress.contains("天津市")){
                        cityName = "天津市";
                    }

                    if(cityName != null){
                        // cityId takes whatever Utils.getCityId returns for cityName, including an
                        // empty cityName when nothing above matched.
                        cityId = Utils.getCityId(this,cityName);
                        Log.e(TAG," cityId = " + cityId);
                    }
                }
            }
            // Set even when no 市 was found, in which case the row shows the earlier driverAddress.
            driverAddressTextView.setText(driverAddress);

            //至期限  期限
            if(driverOcrBean.getWords_result().get至() != null){
                yxqz = driverOcrBean.getWords_result().get至().getWords();
            }

            // Same 8-character reformat as the first-licence date. Other lengths keep yxqz as read
            // without updating the row.
            if(!TextUtils.isEmpty(yxqz) && (yxqz.length() == 8)){
                String year = yxqz.substring(0,4);
                String month = yxqz.substring(4,6);
                String day = yxqz.substring(6,8);

                yxqz = year + "-" + month + "-" + day;
                driverValidTimeTextView.setText(yxqz);
            }

            Log.e(TAG," driveradress = " + driverAddress);
        }catch (Exception e){
            Log.e(TAG," setOcr = " + e.getMessage());
        }
    }

    /**
     * Always passes isFirstRegist as true, and is only called here when this activity's own
     * isFirstRegist is true, so the flag carries on to the car step.
     */
    private void toCarBind(){
        Intent intent = new Intent(this,CarBindActivity.class);
        intent.putExtra("isFirstRegist",true);
        startActivity(intent);
    }
}
