/*
 * Main screen of the app: it hosts five tab fragments in one container, keeps account binding
 * state up to date and routes captured document photos to OCR. onCreate must find the views first,
 * then build MainActivityModel, then show a tab, because changeTab and getFragToUse write to the
 * tab icons, the title and the scan and settings icons. Three server checks (car binding, driver
 * binding, real-name status) fill shared preferences and BaseApplication.carInfos, and each posts
 * mMainActivityModel.onResume to the main thread once its response has been read. The ACTION_*
 * broadcasts run the matching check again. onActivityResult sends license and ID-card photos to
 * OCR and opens the binding or real-name screen with the result.
 */
package com.dratalia.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.Constants;
import com.bean.CarBindInfoBean;
import com.bean.CarDataEntity;
import com.bean.DriverBindInfoBean;
import com.bean.DriverInfoBean;
import com.bean.User;
import com.quarevex.DriverServiceFragment;
import com.quarevex.LoveCarFragment;
import com.quarevex.LongRangeControlFragment;
import com.quarevex.MyFragment;
import com.quarevex.NavigateFragment;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.model.MainActivity.MainActivityModel;
import com.receiver.NewMessageBroadcastReceiver;
import com.service.WeldeDexService;
import com.service.WeldeDexStart;
import com.utils.ILog;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.dratalia.ocr.FileUtil;
import com.dratalia.ocr.RecognizeService;

import drabeto.utils.DrabetoUtils;
import drabeto.dratalia.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面类
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    //车辆绑定
    public static final String ACTION_CAR_BIND = "ACTION_CAR_BIND";
    //车主绑定
    public static final String ACTION_DRIVER_BIND = "ACTION_DRIVER_BIND";
    //身份认证
    public static final String ACTION_REALNAME_BIND = "ACTION_REALNAME_BIND";

    /**
     * 扫描二维码
     */
    private ImageView scanImageView = null;
    /**
     * Compared with resultCode, not requestCode, in onActivityResult. Any child screen that
     * finishes with this result code and a non-null Intent can ask for the sliding-menu header to
     * be refreshed.
     */
    public static final int MODIFICATION_HEADER = 0x1001;
    //车主服务
    private DriverServiceFragment mDriverServiceFragment = null;
    private TextView tv_title;
    private ImageView image_setting;
    private ImageView image_left;
    private RelativeLayout rl_access;
    private MainActivityModel mMainActivityModel;
    /**
     * Time of the last back press that showed the "press again" toast. onBackPressed compares each
     * new press against it using a 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Always the same object as this. It is kept so that the anonymous listeners and the inner
     * receiver have a ready Activity context.
     */
    private MainActivity context;
    /**
     * main0..main4 are the five tab buttons. Their order matches the tab numbers used by
     * changeTab, the fragment tags "0".."4" and the icon arrays.
     */
    private ImageView main0;
    private ImageView main1;
    private ImageView main2;
    private ImageView main3;
    private ImageView main4;
    /**
     * 主界面底部的Tab样式
     */
    private LinearLayout ll_host_tab;
    /**
     * These three fragment fields, plus longRangeControlFragment and mDriverServiceFragment, stay
     * null until their tab is first shown or until restoreFragments finds them by tag.
     */
    private NavigateFragment navigateFragmentT;//导航界面
    private MyFragment myFragment;            //我的界面
    private LoveCarFragment loveCarFragment;  //爱车界面
    /**
     * The current tab index is saved across instance state. It is 0 for navigation, 1 for remote
     * control, 2 for driver service, 3 for my page and 4 for the car page.
     */
    private int index = 0;     //主界面的  默认 为0 也就是导航界面
    /**
     * Created anew by each showShareDialog call. The back, exit and send buttons in onClick
     * dismiss whichever instance was created last.
     */
    private AlertDialog mAccessDialog;
    /**
     * Looked up in the activity layout. The dialog built by showShareDialog has buttons with the
     * same ids, so both sets reach the same onClick cases.
     */
    private Button btn_sendwx;
    private Button btn_exit;

    /**
     * Registered in onCreate and unregistered in onDestroy, which also sets the field to null.
     */
    private NewMessageBroadcastReceiver msgReceiver;//广播接收者对象
    private ImageView image_main_back;
    public static boolean isaccess = false;
    private LongRangeControlFragment longRangeControlFragment;
    private DialogBroadCast dialogReceiver;
    /**
     * True from onCreate/onResume until onStop. The delayed switch to tab 2 and the back-key
     * handling do nothing while it is false.
     */
    private boolean isSee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(-3);
        setContentView(R.layout.activity_main);

        // Starting at 0 means the first back press is always more than 2000 ms later, so that
        // press only shows the toast.
        exitTime = 0;
        context = this;
        isSee = true;
        // initView must run before the model and changeTab, because changeTab sets images on
        // main0..main4 and uses tv_title and scanImageView.
        initView();

        mMainActivityModel = new MainActivityModel(context);
        mMainActivityModel.init();
        // index is still 0 at this point even after recreation, because onRestoreInstanceState
        // runs after onStart, which is after onCreate. So this call always shows the navigation
        // tab first.
        changeTab(index);
        // About 500 ms later, message 888 switches to tab 2 if the screen is still visible. The
        // delay is well over changeTab's 100 ms guard, so the second call is not dropped. index is
        // not updated by that switch.
        mHandler.sendEmptyMessageDelayed(888, 500);

        WeldeDexStart.start(context);
        // Registers DialogBroadCast, which opens DialogActivity when Constants.DialoagActivity is
        // broadcast. onDestroy unregisters it.
        registUnBindBroadCast();
        ShareSDK.initSDK(this);
        // Hands the push client id over again, so that it is uploaded for this login (logOut clears it).
        PushManager.getInstance().initialize(this);
        // Handles a video name carried by the launching intent. Intents that reach an existing
        // instance are handled by onNewIntent instead.
        dealVideo(getIntent());

        //检查绑定状态
        checkCarBind();
        checkDriverBind();
        checkRealName();
        //绑定车辆
        IntentFilter bindFilter = new IntentFilter();
        bindFilter.addAction(ACTION_CAR_BIND);
        bindFilter.addAction(ACTION_DRIVER_BIND);
        bindFilter.addAction(ACTION_REALNAME_BIND);
        // mBroadcastReceiver is always registered here. That is why onDestroy unregisters it
        // without a null check.
        this.registerReceiver(mBroadcastReceiver, bindFilter);
        msgReceiver = new NewMessageBroadcastReceiver();
        registerReceiver(msgReceiver, new IntentFilter(NewMessageBroadcastReceiver.ACTION));


        Log.e(TAG, "path = " + BaseApplication.f_txt);
        Log.e(TAG, "getFilesDir() = " + this.getFilesDir());
    }


    /**
     * 实名认证状态
     */
    private void checkRealName() {
        String SN = DrabetoUtils.getSN();
        String IMEI = DrabetoUtils.getImei(this);
        // One millisecond timestamp is used for both signnonce and timestamp, and it is passed
        // twice to RequestUtils.requst.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> paramsCheck = new HashMap<>();
        paramsCheck.put("devicetype", "android");
        paramsCheck.put("signnonce", timestamp);
        paramsCheck.put("timestamp", timestamp);
        // The session token is read from shared preferences under "_token" for every check.
        paramsCheck.put("token", UtilSharedPreference.getStringValue(this, "_token"));
        // BaseApplication.user must already be set here, since its device id goes into both the
        // query string and the parameter map.
        String deviceId = BaseApplication.user.getDeviceId();
        paramsCheck.put("deviceid", deviceId);
        RequestUtils.requst(this, timestamp, timestamp, "https://api.service.example/js/authStatus?deviceid=" + deviceId, paramsCheck, "/js/authStatus?", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string().toString();
                Log.e(TAG, "checkRealName " + responseData);
                try {
                    JSONObject resultObject = new JSONObject(responseData);
                    // optInt returns 0 when "code" is missing, so such a body takes the non-200
                    // branch and stores "0".
                    int code = resultObject.optInt("code");
                    if (code == 200) {
                        if (resultObject.has("data")) {
                            JSONObject deviceObject = resultObject.getJSONObject("data");
                            String description = deviceObject.optString("description");
                            String status = deviceObject.optString("status");
                            Log.e(TAG, "checkRealName status " + status + " description = " + description);

                            // The status is stored exactly as the server sent it. optString gives
                            // an empty string when "status" is missing, and the empty string is
                            // then stored.
                            UtilSharedPreference.saveString(MainActivity.this, "KEY_REALNAME", status);
                            if (status.equals("2")) {
                            }
                        }
                    } else {
                        // Any code other than 200 records the user as not verified.
                        UtilSharedPreference.saveString(MainActivity.this, "KEY_REALNAME", "0");
                    }
                } catch (Exception e) {

                }

                // Runs after a parse error as well, so the model is refreshed whenever a response
                // arrived. The refresh is posted with runOnUiThread so the model is touched on the
                // main thread, whatever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMainActivityModel.onResume();
                    }
                });
            }
        });
    }

    /**
     * 车辆绑定
     */
    private void checkCarBind() {
        // Car-binding check. It turns the "data" array into KEY_CAR_BIND ("1" or "0"),
        // KEY_CAR_BIND_ID and the shared BaseApplication.carInfos list.
        RequestUtils.requst(this, "https://api.service.example/car", "/car?", new Callback() {
            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "checkCarBind onFailure" + e.getMessage());
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String responseData = response.body().string().toString();
                Log.e(TAG, "checkCarBind " + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (200 == jsonObject.optInt("code")) {
                        // optJSONArray returns null both when "data" is missing and when it is not
                        // an array. Both cases record the car as unbound.
                        JSONArray mJSONArray = jsonObject.optJSONArray("data");
                        if (null != mJSONArray) {
                            Log.e(TAG, "jsonObject.has   data ");
                                if (null != mJSONArray) {
                                    Log.e(TAG, "ull != mJSONArray ");
                                    Log.e(TAG, "ull != mJSONArray.length() " + mJSONArray.length());
                                    // An empty array means no bound car. The flag becomes "0" and
                                    // the shared list is emptied.
                                    if(mJSONArray.length() == 0){

                                        UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                                        BaseApplication.carInfos.clear();
                                    }else {
                                        // The whole response is parsed again with Gson to get
                                        // typed entries. A Gson failure is caught below and also
                                        // records the car as unbound.
                                        CarBindInfoBean mCarBindInfoBean = new Gson().fromJson(responseData, CarBindInfoBean.class);
                                        Log.e(TAG, "ull != mCarBindInfoBean ");
                                        if (null != mCarBindInfoBean.getData()) {
                                            UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "1");
                                            List<CarBindInfoBean.DataEntity> carInfos = mCarBindInfoBean.getData();
                                            Log.e(TAG, "ull != carInfos " + carInfos.size());

                                            List<CarDataEntity> mList = new ArrayList<>();
                                            for (CarBindInfoBean.DataEntity mBean : carInfos) {
                                                int id = mBean.getCarid();
                                                // Written once per car, so the id of the last entry
                                                // wins. For example, cars 5 and 9 leave
                                                // KEY_CAR_BIND_ID at 9.
                                                UtilSharedPreference.saveInt(MainActivity.this, "KEY_CAR_BIND_ID", id);
                                                CarDataEntity carData = new CarDataEntity();
                                                carData.setBrandid(mBean.getBrandid());
                                                carData.setBrandlogo(mBean.getBrandlogo());
                                                carData.setBrandname(mBean.getBrandname());
                                                carData.setCarno(mBean.getCarno());
                                                carData.setCarid(mBean.getCarid());
                                                carData.setCartype(mBean.getCartype());
                                                carData.setCjrq(mBean.getCjrq());
                                                carData.setEngineno(mBean.getEngineno());
                                                carData.setFrameno(mBean.getFrameno());
                                                carData.setSeriesid(mBean.getSeriesid());
                                                carData.setStatus(mBean.getStatus());
                                                carData.setSeriesname(mBean.getSeriesname());

                                                mList.add(carData);
                                            }
                                            // The shared list is replaced only after every entry
                                            // has been converted, so readers never see a
                                            // half-built list.
                                            BaseApplication.carInfos.clear();
                                            BaseApplication.carInfos.addAll(mList);
                                        } else {

                                            // The array had entries, but Gson produced no data
                                            // list.
                                            UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                                            BaseApplication.carInfos.clear();
                                        }
                                    }
                                } else {

                                    UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                                    BaseApplication.carInfos.clear();
                                }

                        } else {

                            // A 200 response whose "data" is not an array counts as unbound.
                            UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                            BaseApplication.carInfos.clear();
                        }

                    } else {
                        //未绑定

                        UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                    }
                } catch (Exception e) {
                    // Both JSON and Gson errors end here. The flag becomes "0" and the list is
                    // emptied.
                    Log.e(TAG, "checkCarBind  Exception " + e.getMessage());

                    UtilSharedPreference.saveString(MainActivity.this, "KEY_CAR_BIND", "0");
                    BaseApplication.carInfos.clear();
                } finally {

                    // Because it sits in finally, the model is refreshed after every response,
                    // parsed or not. A network failure (onFailure) does not refresh it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMainActivityModel.onResume();
                        }
                    });
                }
            }
        });
    }


    /**
     * 车主绑定
     */
    private void checkDriverBind() {
        // Driver-binding check. It stores KEY_DRIVER_BIND, KEY_DRIVERID and a JSON copy of the
        // driver details under KEY_DRIVER_INFO.
        RequestUtils.requst(this, "https://api.service.example/driver", "/driver?", new Callback() {
            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "checkDriverBind onFailure" + e.getMessage());
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String responseData = response.body().string().toString();
                Log.e(TAG, "checkDriverBind " + responseData);
                try {
                    JSONObject resultObject = null;
                    // If the body is not JSON, resultObject stays null. The next line then throws
                    // a NullPointerException, which the outer catch swallows, so no preference
                    // changes.
                    try {
                        resultObject = new JSONObject(responseData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    int code = resultObject.optInt("code");
                    // Codes other than 200 leave every driver preference as it was.
                    if (200 == code) {
                        if (resultObject.has("data")) {
                            DriverBindInfoBean mDriverBindInfoBean = new Gson().fromJson(responseData, DriverBindInfoBean.class);
                            if (null != mDriverBindInfoBean) {
                                DriverBindInfoBean.DataEntity driverData = mDriverBindInfoBean.getData();
                                // A "data" key whose value Gson maps to null also leaves
                                // KEY_DRIVER_BIND unchanged.
                                if (driverData != null) {
                                    int id = driverData.getDriverid();
                                    //存储车主ID
                                    UtilSharedPreference.saveInt(MainActivity.this, "KEY_DRIVERID", id);
                                    UtilSharedPreference.saveString(MainActivity.this, "KEY_DRIVER_BIND", "1");

                                    DriverInfoBean info = new DriverInfoBean();
                                    info.setName(driverData.getDrivername());
                                    info.setCity(driverData.getCityname());
                                    info.setDriverdate(driverData.getDriverdate());
                                    info.setDriverno(driverData.getDriverno());
                                    info.setDriverdocumentno(driverData.getDriverdocumentno());
                                    info.setYxqz(driverData.getYxqz());
                                    // Only six fields are copied into DriverInfoBean. That bean,
                                    // serialized by Gson, is what KEY_DRIVER_INFO holds.
                                    String serviceObjectToString = new Gson().toJson(info);

                                    UtilSharedPreference.saveString(MainActivity.this, "KEY_DRIVER_INFO", serviceObjectToString);
                                }
                            }
                        } else {

                            // Only a 200 response with no "data" key at all records the driver as
                            // unbound.
                            UtilSharedPreference.saveString(MainActivity.this, "KEY_DRIVER_BIND", "0");

                            Log.e(TAG, "未绑定");
                        }
                    }
                } catch (Exception e) {

                }
                // Runs after every response, even one that failed to parse, the same as in the
                // other two checks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMainActivityModel.onResume();
                    }
                });
            }
        });
    }


    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled there. Message 888 is the start-up switch to tab 2, and message 777 refreshes the
     * position after the navigation tab is shown.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 888:
                    // Skipped if the activity has stopped in the 500 ms since onCreate, so a
                    // hidden screen does not change tab.
                    if (isSee) {
                        changeTab(2);
                    }
                    break;
                case 777:
                    // Sent only after changeTab has made navigateFragmentT the shown fragment, so
                    // the field is set by then.
                    navigateFragmentT.getLocation();
                    break;
            }
        }
    };

    /**
     * Each action reruns only its own server check. One broadcast can carry just one action, so
     * only one branch runs per broadcast.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CAR_BIND.equals(action)) {
                //已绑定车辆,刷新车辆列表

                checkCarBind();
                //已绑定车辆,刷新车主界面 (the tab may not have been created yet)
                if (mDriverServiceFragment != null) mDriverServiceFragment.checkBind();
            }
            if (ACTION_DRIVER_BIND.equals(action)) {
                //已绑定车主,刷新车主界面
                checkDriverBind();
            }
            if (ACTION_REALNAME_BIND.equals(action)) {
                //已实名认证
                checkRealName();
            }
        }
    };

    /**
     * Intent extra key read by dealVideo. Other components can use it to pass a video name to this
     * activity.
     */
    public static final String P_VIDEO_NAME = "p_videoName";

    /**
     * 如果是推视频过来
     *
     * @param intent
     */
    private void dealVideo(Intent intent) {
        // A non-empty p_videoName extra starts WeldeDexService with command "99" and the video name.
        // This is called from both onCreate and onNewIntent, so it also runs when the existing
        // activity is reused.
        String video = intent.getStringExtra(P_VIDEO_NAME);
        if (!TextUtils.isEmpty(video)) {
            // An empty or missing extra starts nothing.
            Intent it = new Intent(this, WeldeDexService.class);
            it.putExtra("CMD", "99");
            it.putExtra("videoName", video);
            startService(it);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs before super, for the intent that reaches an already running instance.
        dealVideo(intent);
        super.onNewIntent(intent);
    }

    /**
     * Every id looked up here must exist in activity_main, because the listeners are attached
     * without null checks.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_setting = (ImageView) findViewById(R.id.image_setting);
        image_left = (ImageView) findViewById(R.id.image_left);
        rl_access = (RelativeLayout) findViewById(R.id.rl_access);
        btn_sendwx = (Button) findViewById(R.id.btn_sendwx);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        image_main_back = (ImageView) findViewById(R.id.image_main_back);
        ll_host_tab = (LinearLayout) findViewById(R.id.ll_host_tab);
        main0 = (ImageView) findViewById(R.id.main0);
        main1 = (ImageView) findViewById(R.id.main1);
        main2 = (ImageView) findViewById(R.id.main2);
        main3 = (ImageView) findViewById(R.id.main3);
        main4 = (ImageView) findViewById(R.id.main4);

        image_left.setOnClickListener(this);
        rl_access.setOnClickListener(this);
        btn_sendwx.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        image_setting.setOnClickListener(this);
        image_left.setOnClickListener(this);
        image_main_back.setOnClickListener(this);
        main0.setOnClickListener(this);
        main1.setOnClickListener(this);
        main2.setOnClickListener(this);
        main3.setOnClickListener(this);
        main4.setOnClickListener(this);

        scanImageView = (ImageView) findViewById(R.id.image_scan);
        // Hidden at first. getFragToUse shows it only for tab 2, the driver-service tab.
        scanImageView.setVisibility(View.GONE);
        scanImageView.setOnClickListener(this);
    }

    /**
     * Time of the last accepted changeTab call, used for the 100 ms guard.
     */
    private long lastTime = 0;
    /**
     * The fragment that is currently shown, or null before the first tab change.
     */
    private Fragment mPreFrag = null;

    private void changeTab(int tab) {
        // Calls less than 100 ms after the previous accepted one are dropped. For example, a tap
        // at 1000 ms is accepted and one at 1050 ms is ignored, so the tab shown stays the first
        // one.
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastTime < 100) {
            return;
        }
        lastTime = timeNow;
        // The three arrays are indexed by tab number. For tab 2, main2 gets tab_car_sel and the
        // other four get their _nor icons.
        ImageView[] iv_arr = {main0, main1, main2, main3, main4};
        int[] iv_def = {R.mipmap.tab_menu_nor, R.mipmap.tab_yuanchengkongzhi_nor, R.mipmap.tab_car_nor, R.mipmap.tab_user_nor, R.mipmap.tab_aiche_nor};
        int[] iv_sel = {R.mipmap.tab_menu_sel, R.mipmap.tab_yuanchengkongzhi_sel, R.mipmap.tab_car_sel, R.mipmap.tab_user_sel, R.mipmap.tab_aiche_sel};
        for (int i = 0; i < iv_arr.length; i++) {
            if (tab == i) {
                iv_arr[i].setImageResource(iv_sel[i]);
            } else {
                iv_arr[i].setImageResource(iv_def[i]);
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String fragStr = String.valueOf(tab);
        //先隐藏掉五个界面，然后在判断
        restoreFragments();
        hideFragments(ft);
        // This first call sets the title and icons and, on a tab's first visit, creates the
        // fragment field. It returns null on that first visit, because no fragment is registered
        // under the tag yet.
        Fragment fragmentTmp = getFragToUse(tab);
        fragmentTmp = getSupportFragmentManager().findFragmentByTag(fragStr);
        if (fragmentTmp == null) {
            // On a first visit the field now exists, so this second call returns it and it is
            // added under tag "0".."4". Later visits find the fragment by tag on the line above
            // instead.
            fragmentTmp = getFragToUse(tab);
            ft.add(R.id.fragment, fragmentTmp, fragStr);
        }
        // Also hides a previously shown fragment that hideFragments may not know about.
        if (mPreFrag != null && fragmentTmp != mPreFrag) {
            ft.hide(mPreFrag);
        }
        ft.show(fragmentTmp);
        mPreFrag = fragmentTmp;
        ft.commit();
        LogUtils.v(TAG, "ft.replace(frag)");
        //加载fragment的时候重新获取一次当前位置
        if (mPreFrag == navigateFragmentT) {
            LogUtils.e(TAG, "mPreFrag == navigateFragmentT");
            mHandler.sendEmptyMessageDelayed(777, 500);
        }
    }

    /**
     * 创建或取出tab对应的fragment，并设置标题
     *
     * @param tab
     * @return
     */
    private Fragment getFragToUse(int tab) {
        // The tag lookup is the return value unless the field already exists, in which case the
        // field is returned. On first creation this returns null, and changeTab handles that by
        // calling again.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("" + tab);
        switch (tab) {
            case 0:
                // The navigation fragment also needs setActivity right after creation, unlike the
                // other four.
                if (navigateFragmentT == null) {
                    navigateFragmentT = NavigateFragment.newInstance(null);
                    navigateFragmentT.setActivity(this);
                } else {
                    frag = navigateFragmentT;
                    LogUtils.e(TAG, "navigateFragmentT 不为空");
                }
                //设置标题
                tv_title.setText("行车助手");
                image_setting.setVisibility(View.GONE);
                scanImageView.setVisibility(View.GONE);
                break;
            case 1:
                if (longRangeControlFragment == null) {
                    longRangeControlFragment = LongRangeControlFragment.newInstance(null);
                } else {
                    frag = longRangeControlFragment;
                }
                tv_title.setText("我的控制");
                image_setting.setVisibility(View.GONE);
                scanImageView.setVisibility(View.GONE);
                break;
            case 2:
                if (mDriverServiceFragment == null) {
                    mDriverServiceFragment = DriverServiceFragment.newInstance(null);
                } else {
                    frag = mDriverServiceFragment;
                }
                tv_title.setText("车主服务");
                // Only the driver-service tab shows the scan icon, which opens ZingCodeActivity
                // from onClick.
                scanImageView.setVisibility(View.VISIBLE);
                image_setting.setVisibility(View.GONE);
                break;
            case 3:
                if (null == myFragment) {
                    myFragment = MyFragment.newInstance(null);
                } else {
                    frag = myFragment;
                }
                tv_title.setText("我的行程");
                image_setting.setVisibility(View.GONE);
                scanImageView.setVisibility(View.GONE);
                break;
            case 4:
                if (null == loveCarFragment) {
                    loveCarFragment = LoveCarFragment.newInstance(null);
                } else {
                    frag = loveCarFragment;
                }
                tv_title.setText("爱车");
                // Only the car tab shows the settings icon, which anchors the popup from
                // initCarvideoPopwindow.
                image_setting.setVisibility(View.VISIBLE);
                scanImageView.setVisibility(View.GONE);
                break;
        }
        return frag;
    }

    /**
     * This hides all five fragments that exist, so only the one shown afterwards is visible.
     */
    private void hideFragments(FragmentTransaction ft) {
        // The null checks are needed because fragments are created lazily, only when their tab is
        // first opened.
        if (navigateFragmentT != null) {
            ft.hide(navigateFragmentT);
        }
        if (longRangeControlFragment != null) {
            ft.hide(longRangeControlFragment);
        }
        if (mDriverServiceFragment != null) {
            ft.hide(mDriverServiceFragment);
        }
        if (myFragment != null) {
            ft.hide(myFragment);
        }
        if (loveCarFragment != null) {
            ft.hide(loveCarFragment);
        }
    }

    /**
     * Takes over fragments that the fragment manager restored under their tab tags.
     */
    private void restoreFragments() {
        // After the process is recreated, the fragment manager brings back fragments under tags
        // "0".."4" while these fields are null. Without this step changeTab would create and add a
        // second fragment for the same tab.
        FragmentManager fm = getSupportFragmentManager();
        // This is the only restored fragment that gets setActivity again. A found tag "0" is cast
        // to NavigateFragment, so the tag must only ever hold that type.
        if (navigateFragmentT == null && fm.findFragmentByTag("0") != null) {
            navigateFragmentT = (NavigateFragment) fm.findFragmentByTag("0");
            navigateFragmentT.setActivity(this);
        }
        if (longRangeControlFragment == null) {
            // If nothing is registered under the tag, the field simply stays null.
            longRangeControlFragment = (LongRangeControlFragment) fm.findFragmentByTag("1");
        }
        if (mDriverServiceFragment == null) {
            mDriverServiceFragment = (DriverServiceFragment) fm.findFragmentByTag("2");
        }
        if (myFragment == null) {
            myFragment = (MyFragment) fm.findFragmentByTag("3");
        }
        if (loveCarFragment == null) {
            loveCarFragment = (LoveCarFragment) fm.findFragmentByTag("4");
        }
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        // Set before super.onResume so that back presses and the delayed tab switch are allowed
        // again as soon as the screen returns.
        isSee = true;
        super.onResume();
        // Refreshes the model on every return to this screen, as well as after each server check.
        mMainActivityModel.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, so the delayed 888 switch and back presses are ignored while the screen
        // is hidden.
        isSee = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab number is saved. The fragments themselves are restored by the fragment
        // manager.
        outState.putInt("index", index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Only the field is restored. The shown tab changes at the next changeTab call, not here.
        index = bundle.getInt("index");
    }

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first, for every view that uses this activity as its listener.
        super.onClick(v);
        Message msg = Message.obtain();
        switch (v.getId()) {
            case R.id.main0:
                // index is set before changeTab runs, so it changes even when the 100 ms guard
                // drops the tab switch.
                index = 0;
                changeTab(index);
                break;
            case R.id.main1:
                index = 1;
                changeTab(index);
                break;
            case R.id.image_setting:
                initCarvideoPopwindow();
                break;
            case R.id.main2:
                index = 2;
                changeTab(index);
                break;
            case R.id.main3:
                index = 3;
                changeTab(index);
                break;
            case R.id.main4:
                index = 4;
                changeTab(index);
                break;
            //侧边菜单
            case R.id.image_left:
                mMainActivityModel.showSlidingMenu();
                break;
            case R.id.image_scan:
                Bundle bundle = new Bundle();
                // The flag tells ZingCodeActivity that the scan was started from the
                // driver-service tab.
                bundle.putString("fromDriverService", "fromDriverService");
                ScreenSwitch.startActivity(this, ZingCodeActivity.class, bundle);
                break;
            case R.id.image_main_back:
                if (mAccessDialog != null) {
                    mAccessDialog.dismiss();
                }
                break;

            case R.id.btn_sendwx:
                // Shares first and only then dismisses the dialog, so the share is not affected by
                // the dialog closing.
                shareWechat();
                if (mAccessDialog != null) {
                    mAccessDialog.dismiss();
                }
                break;
            case R.id.btn_exit:
                if (mAccessDialog != null) {
                    mAccessDialog.dismiss();
                }
                break;
            // Both header views open the same screen. Their listeners are not attached in
            // initView.
            case R.id.linear_header:
                switchModifyHeader();
                break;
            case R.id.img_modify:
                switchModifyHeader();
                break;
            default:
                break;
        }
    }

    public void meetWechat() {
        // Public entry point. The dialog's send and exit buttons report back to this activity's
        // onClick.
        showShareDialog();
    }

    /**
     * 切换到修改头像页面
     */
    private void switchModifyHeader() {
        String userid = BaseApplication.getInstance().getCurrentUserAccountId();
        // A missing or empty account id sends the user to LoginActivity instead of the edit
        // screen.
        if (null == userid || TextUtils.isEmpty(userid)) {
            ScreenSwitch.startActivity(context, LoginActivity.class, null);
        } else {

            Bundle mBundle = new Bundle();
            // The current image URL and nickname are passed so the edit screen can start from the
            // existing values.
            mBundle.putString("path", BaseApplication.user.getImageUrl());
            mBundle.putString("nick", BaseApplication.user.getNickName());

            ScreenSwitch.startActivity(context, ModificationHeaderActivity.class, mBundle);
        }
    }

    /**
     * 设置弹窗
     */
    @SuppressLint("WrongConstant")
    private void initCarvideoPopwindow() {
        final LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.carvideo_popwindow, null);
        LinearLayout ll_calibration = (LinearLayout) ll.findViewById(R.id.ll_calibration);
        // The last argument makes the popup focusable, so it receives key events and can be closed
        // with back.
        final PopupWindow mAskWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ll_calibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the calibration screen also dismisses the popup, so it is not still
                // shown when the user returns.
                Intent tempIntent = new Intent();
                tempIntent.setClass(context, CalibrationModelsActivity.class);
                startActivity(tempIntent);
                mAskWindow.dismiss();
            }
        });
        //设置背景后才能返回时销毁popwindow
        mAskWindow.setBackgroundDrawable(new ColorDrawable(0));
        mAskWindow.setOutsideTouchable(true);
        mAskWindow.setClippingEnabled(true);
        mAskWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mAskWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup drops down from image_setting, which getFragToUse shows on the car tab only.
        mAskWindow.showAsDropDown(image_setting, 0, 0);

    }

    /**
     * Paired with the unregister in onDestroy, where dialogReceiver is set to null.
     */
    private void registUnBindBroadCast() {
        dialogReceiver = new DialogBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DialoagActivity);
        registerReceiver(dialogReceiver, filter);
    }

    /**
     * 微信接人
     */
    private void shareWechat() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            BaseApplication.user.getAccountId();
            DrabetoUtils.getImei(this);
            StringBuilder mStringBuilder = new StringBuilder();
            // Latitude and longitude fall back to 0 when BaseApplication has no stored location.
            double latitude = 0;
            if (BaseApplication.getInstance().myAMapLocation != null) {
                latitude = BaseApplication.getInstance().myAMapLocation.getLatitude();
            }
            double longitude = 0;
            if (BaseApplication.getInstance().myAMapLocation != null) {
                longitude = BaseApplication.getInstance().myAMapLocation.getLongitude();
            }
            // The link carries userid, lat and lng. deviceid and address are appended after the
            // device id has been resolved.
            String url = "https://cdn.service.example/html/wxmap/index.html" + "?userid=" + BaseApplication.user.getUserid() + "&lat=" + latitude + "&lng=" + longitude;
            String deviceId = BaseApplication.user.getDeviceId();
            // An empty device id on the in-memory user falls back to the User saved in
            // preferences. It may still be null after this.
            if (TextUtils.isEmpty(deviceId)) {
                ILog.d(TAG, " 微信接人 deviceid 空");
                User user = UtilSharedPreference.getUser(this);
                if (null != user) {
                    deviceId = user.getDeviceId();
                }
                ILog.d(TAG, " 微信接人 deviceid " + deviceId);
            }
            // myAMapLocation is read here without a null check. When it is null, the exception is
            // caught at the end and nothing is shared.
            url += "&deviceid=" + deviceId + "&address=" + BaseApplication.getInstance().myAMapLocation.getAddress();
            ILog.d(TAG, "shareWethat url = " + url);
            Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
            Wechat.ShareParams shareParams = new Wechat.ShareParams();
            shareParams.setShareType(4);
            shareParams.setTitle("开车来接你");
            String account = UtilSharedPreference.getStringValue(context, "account");
            // The nickname is shown before the account only when it is set and differs from it.
            // For example, nickname A and account B give the text "A～B 开车来接你…", while a nickname
            // equal to B gives just "B 开车来接你…".
            if (null != BaseApplication.user.getNickName() && !BaseApplication.user.getNickName().equals(account)) {
                shareParams.setText(BaseApplication.user.getNickName() + "～" + account + " 开车来接你，请确认你的位置。");
            } else {
                shareParams.setText(account + " 开车来接你，请确认你的位置。");
            }
            // The default head image from resources is sent as the share thumbnail.
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.head_def);
            Bitmap icon = bd.getBitmap();
            shareParams.setImageData(icon);
            shareParams.setUrl(url);
            // The share callbacks only log. The user gets no message on error or cancel.
            wechat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int i) {

                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    LogUtils.v(TAG, "onComplete");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    String s = "" + throwable.getMessage();
                    throwable.printStackTrace();
                    LogUtils.e(TAG, "errorCode i = " + i);
                    LogUtils.e(TAG, s);
                }
            });
            wechat.share(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the activity is stopped.
        if (!isSee) {
            return;
        }
        // An open sliding menu takes the first back press, which only closes the menu.
        if (mMainActivityModel.isShow()) {
            mMainActivityModel.dismissSlidingMenu();
        } else {
            long currentTime = System.currentTimeMillis();
            // Two back presses less than 2000 ms apart exit the app. exitTime starts at 0 in
            // onCreate, so the first back press after launch only shows the toast.
            if ((currentTime - exitTime) > 2000) {
                ToastUtils.showShort(context, "再按一次退出程序");
                LogUtils.i(TAG, "再按一次退出程序");
                exitTime = currentTime;
            } else {
                ToastUtils.cancelToast();
                // The second press closes every activity tracked by BaseApplication and then
                // releases the OCR instance.
                BaseApplication.getInstance().finishAll();
                OCR.getInstance(this).release();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped completely, including the OCR request codes below.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            // Checked against resultCode. The requestCode switch below runs independently, so one
            // result can reach both switches.
            case MODIFICATION_HEADER:
                boolean isModifyNickName = data.getBooleanExtra("isModifyNickName", false);
                boolean isModifyHeaderOk = data.getBooleanExtra("isModifyHeaderOk", false);
                if (isModifyNickName || isModifyHeaderOk) {
                    //用户修改了昵称,需要刷新主页面侧滑菜单
                    mMainActivityModel.refreshSlidingMenuHeader();
                }
                break;
            default:
                break;
        }
        switch (requestCode) {
            case 122: //行驶证
                if (resultCode == Activity.RESULT_OK) {
                    // The photo is read from FileUtil.getSaveFile, which must be the same file the
                    // capture screen wrote to.
                    RecognizeService.recVehicleLicense(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                            new RecognizeService.ServiceListener() {
                                @Override
                                public void onResult(String result) {
                                    Log.e(TAG, "REQUEST_CODE_VEHICLE_LICENSE result received");
                                    // A result containing "bad request" counts as a failed
                                    // recognition. Any other text is passed on unchanged as the
                                    // "result" extra.
                                    if (result.contains("bad request")) {
                                        ToastUtils.showShort(MainActivity.this, "识别错误!");
                                    } else {
                                        try {
                                            //识别成功
                                            Intent intent = new Intent(MainActivity.this, CarBindActivity.class);
                                            intent.putExtra("result", result);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Log.e(TAG, "REQUEST_CODE_VEHICLE_LICENSE 解析异常 = " + e.getMessage());
                                        }
                                    }
                                }
                            });
                }
                break;
            case 121://驾驶证
                if (resultCode == Activity.RESULT_OK) {
                    // Same flow as for the vehicle license, but it opens DriverBindActivity.
                    RecognizeService.recDrivingLicense(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                            new RecognizeService.ServiceListener() {
                                @Override
                                public void onResult(String result) {
                                    Log.e(TAG, "REQUEST_CODE_DRIVING_LICENSE result received");
                                    if (result.contains("bad request")) {
                                        ToastUtils.showShort(MainActivity.this, "识别错误!");
                                    } else {
                                        //识别成功
                                        try {
                                            Intent intent = new Intent(MainActivity.this, DriverBindActivity.class);
                                            intent.putExtra("result", result);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Log.e(TAG, "REQUEST_CODE_VEHICLE_LICENSE 解析异常 = " + e.getMessage());
                                        }
                                    }
                                }
                            });
                }
                break;
            case 102://实名认证获取身份证
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String contentType = data.getStringExtra("contentType");
                        String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                        // Only the front side is recognized. Any other contentType, including a
                        // missing one, does nothing.
                        if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                            recIDCard("front", filePath);//识别正面
                        }
                    }
                }
                break;
        }


    }


    /**
     * idCardSide is passed straight to the OCR parameters. Here it is always "front".
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        // Direction detection is turned on, and the image quality is set to 20 before upload.
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result opens nothing. Otherwise RealNameActivity gets the result's
                // toString() text.
                if (result != null) {
                    Intent intent = new Intent(MainActivity.this, RealNameActivity.class);
                    intent.putExtra("result", result.toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(OCRError error) {
                //识别错误
                ToastUtils.showShort(MainActivity.this, error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so no late back press or delayed tab switch runs during
        // destruction.
        isSee = false;
        super.onDestroy();
        if (msgReceiver != null) {
            //注销广播接受者
            unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        if (dialogReceiver != null) {
            unregisterReceiver(dialogReceiver);
            dialogReceiver = null;
        }

        // mBroadcastReceiver is always registered in onCreate, so it is unregistered here without
        // a check.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void showShareDialog() {
        // The custom layout is installed after show(), because show() first puts the AlertDialog's
        // own content into the window and would otherwise replace it.
        mAccessDialog = new AlertDialog.Builder(MainActivity.this).create();
        mAccessDialog.show();
        final Window window = mAccessDialog.getWindow();
        window.setContentView(R.layout.layout_access_dialog);
        DisplayMetrics mDisplay = new DisplayMetrics();
        int width = this.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams size = window.getAttributes();
        // The dialog spans the full screen width, wraps its height and sits at the bottom.
        size.width = width;
        size.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(size);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Button dialogExit = (Button) window.findViewById(R.id.btn_exit);
        Button dialogSendwx = (Button) window.findViewById(R.id.btn_sendwx);
        // These buttons use the same ids as the activity's own, so the btn_sendwx and btn_exit
        // cases in onClick handle both.
        dialogSendwx.setOnClickListener(this);
        dialogExit.setOnClickListener(this);
    }

    /**
     * Opens DialogActivity with type 0 when Constants.DialoagActivity is broadcast. It is
     * registered by registUnBindBroadCast and unregistered in onDestroy.
     */
    class DialogBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.DialoagActivity.equals(action)) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 0);
                // Uses the activity's context field rather than the receiver's context argument to
                // start the screen.
                ScreenSwitch.startActivity(MainActivity.this.context, DialogActivity.class, mBundle);
            }
        }
    }
}
