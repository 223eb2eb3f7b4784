/*
 * Shows a map screen that follows both the phone's own location and the bound car's position, and
 * routes the screen's buttons to login, binding, voice, search and chat. Lifecycle methods drive
 * the MapView, an AMap location client, an orientation sensor and a login broadcast receiver: they
 * are registered or started on resume and activate, and released on pause, deactivate and destroy.
 * Each successful phone fix is copied into BaseApplication fields and the local database, and
 * triggers a city support request at most once a minute. While the fragment is visible, a fix also
 * asks NavigateFragmentModel to redraw the map, at most once every ten seconds; car pushes and
 * login broadcasts likewise make the model redraw or re-request the car. Map clicks toggle a
 * frequent-address grid, but only for a logged-in user whose account is bound.
 */
package com.quarevex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CityInfoBean;
import com.bean.MapLocation;
import com.db.IlinDbHelper;
import com.google.gson.Gson;
import com.model.FrequentAddressModel;
import com.model.NavigateFragmentModel;
import com.utils.GDMapTools;
import com.utils.JsonParse.JsonParser;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.utils.enums.ShowLoactionMode;
import com.utils.interfaces.IfragCallBack;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.MainActivity;
import com.dratalia.car.R;
import com.dratalia.car.RecordVoiceActivity;
import com.dratalia.car.SearchActivity;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 主页面
 * <p>
 * 查找
 */
public class NavigateFragment extends BaseFragment implements View.OnClickListener, IfragCallBack {
    private static final String TAG = "NavigateFragment";//log日志标志
    private View mView;//根布局
    public AMap aMap;//高德地图对象
    private MapView mapView;//地图控件
    private ImageView image_center, image_voice, imageWechat;//按钮
    private TextView tv;//按钮

    private MainActivity mActivity;//主Activity
    private LinearLayout linear;
    private Activity context;//上下文对象

    /**
     * True between onResume and the next onPause, onStop or onDestroy; the location listener
     * redraws the map only while this is set.
     */
    private boolean isSee = false;//当前frag是否活跃

    public Marker marker;//我的位置图标
    private MarkerOptions carMarkerOption;//大头车图标


    /**
     * Advances only when an orientation reading is accepted, so the 100 ms gap is counted from the
     * last accepted angle rather than from the last sensor event.
     */
    private long lastTime = 0;//上次传感器刷新时间
    private final int TIME_SENSOR = 100;//传感器刷新间隔时间

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Heading in degrees after the screen-rotation correction, folded into the range -180 to 180.
     */
    private float mAngle;//角度

    /**
     * 登录成功广播接收者
     */
    private LoginOKBroadcastReceiver loginReceiver;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    private IlinDbHelper mIlinDbHelper;//本地存储
    /**
     * Set by activate and cleared by stopLocation; the location callback drops every fix while it
     * is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private NavigateFragmentModel mNavigateFragmentModel;

    /**
     * Reset in onCreateView, so each newly built view gets the zoomed bounds view once, on its
     * first visible fix.
     */
    private boolean isMapLocationSuccess = false;//地图位置是否更新过一次
    /**
     * Unlike the map flag, this is not reset in onCreateView, so only the first car push in the
     * fragment's life uses BOUNDS_MODE.
     */
    private boolean isCarLocationSuccess = false;//小车位置是否更新过一次
    private long receptTime = 0;//服务器回执时间
    /**
     * Public so other code can switch it; when false, a click on the map by a bound user does
     * nothing.
     */
    public boolean isclickMap = true;//点击地图是否切换常用地址列表

    private GeocodeSearch geocoderSearch; // 地址查询类
    private long refreshLocationTime = 0;
    /**
     * Minimum gap of 10,000 ms between map redraws triggered by phone fixes.
     */
    private static final long AUTO_REFRESH_LOCATION = 10 * 1000;

    private AMapLocation myAMapLocation;

    /**
     * mActivity is separate from context, which is taken from getActivity(); mActivity serves as
     * the context for the preference reads and for checkCity, and the chat button calls back into
     * it.
     */
    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
    }


    public static NavigateFragment newInstance(Bundle args) {
        NavigateFragment fragment = new NavigateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the application's message list holds this
        // fragment only while it is alive.
        BaseApplication.messages.add(this); // 接收推送消息（"001" 车辆位置）
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LogUtils.e(TAG, "NavigateFragment onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "NavigateFragment onCreateView");
        // Resetting these two fields makes the first visible fix on a rebuilt view take the
        // zoom-20 BOUNDS_MODE path again, and it passes the ten-second gate at once.
        isMapLocationSuccess = false;
        refreshLocationTime = 0;
        // Must be assigned before init, because the window call, initMap and the geocoder all use
        // context.
        context = getActivity();
        mView = inflater.inflate(R.layout.fragment_navigate, container, false);
        init(savedInstanceState);
        // Obtained from the Application rather than the Activity; the location callback uses it to
        // store each fix.
        mIlinDbHelper = IlinDbHelper.getInstance(context.getApplication());
        return mView;
    }

    private void init(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever this window is shown.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views must be found first: initMap needs mapView and setListener needs the buttons.
        findViewById();
        initMap(savedInstanceState);
        setListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        isSee = true;
        // Forwards the lifecycle event to the MapView, which it needs in order to resume drawing.
        mapView.onResume();
        // Sensor and receiver are registered on each resume and released in onPause, so they stay
        // active only while the fragment is in the foreground.
        registerSensorListener();
        registerLoginReceiver();
        // Each return to the screen re-centres the map on the car.
        mNavigateFragmentModel.showLocation(ShowLoactionMode.CAR_CENTER_MODE);
        // The model exists only while the address grid is shown, so it is refreshed only in that
        // state.
        if (mFrequentAddressModel != null) {
            mFrequentAddressModel.onResume();
        }
        LogUtils.e(TAG, "NavigateFragment onResume");
    }

    private LinearLayout rela;
    private GridView mAddressGridView;
    private FrequentAddressModel<GridView> mFrequentAddressModel;

    private void findViewById() {
        mapView = (MapView) mView.findViewById(R.id.map);
        rela = (LinearLayout) mView.findViewById(R.id.rela);
        image_center = (ImageView) mView.findViewById(R.id.image_center);//手机位置定位
        image_voice = (ImageView) mView.findViewById(R.id.image_voice);
        tv = (TextView) mView.findViewById(R.id.tv_video);
        linear = (LinearLayout) mView.findViewById(R.id.linear);
        mAddressGridView = (GridView) mView.findViewById(R.id.listview);
        imageWechat = (ImageView) mView.findViewById(R.id.image_wechat);
    }


    private void setListener() {
        tv.setOnClickListener(this);
        image_voice.setOnClickListener(this);
        image_center.setOnClickListener(this);
        imageWechat.setOnClickListener(this);
    }


    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        // Click listener on the MapView itself; map taps are handled separately by
        // onMapClickListener.
        mapView.setOnClickListener(this);
        mapView.onCreate(savedInstanceState);
        mapView.setKeepScreenOn(true);
        // aMap is null on the first view creation and again after onDestroy, and it differs from the
        // map of a rebuilt view, so the map is set up once per MapView.
        if (aMap == null || aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setLocationSource(locationSource);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
            aMap.setOnMapClickListener(onMapClickListener);
            aMap.setOnMarkerClickListener(onMarkerClickListener);
            aMap.setTrafficEnabled(false);// 关闭实时交通状况
            geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(geocodeSearchListener);
        }
        // Legacy orientation sensor; its first value is the azimuth that the sensor listener
        // reads.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The model is built for each new MapView. A car location request is sent on every initMap.
        mNavigateFragmentModel = new NavigateFragmentModel(context, mapView);
        mNavigateFragmentModel.requestCarLocationInfo();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.messages.remove(this);
        isSee = false;
        mapView.onDestroy();
        stopLocation();
        aMap = null;

    }

    @Override
    public void onStop() {
        super.onStop();
        isSee = false;
    }


    // 定位监听者
    private LocationSource locationSource = new LocationSource() {

        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            mListener = listener;
            // Builds the client only when none exists, so repeated activations never start a
            // second client; stopLocation nulls it, so a later activation builds a fresh one.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context);
                mLocationOption = new AMapLocationClientOption();
                // 设置定位模式为高精度模式，
                // Battery_Saving为低功耗模式，
                // Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位监听
                mLocationClient.setLocationListener(aMapLocationListener);
                //设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
                mLocationOption.setInterval(10 * 1000);
                //GPS优先
                mLocationOption.setGpsFirst(true);
                //设置定位参数并启动定位
                mLocationClient.setLocationOption(mLocationOption);
                // Fixes now arrive at aMapLocationListener about every ten seconds.
                mLocationClient.startLocation();

            }
        }


        @Override
        public void deactivate() {
            stopLocation();
        }
    };

    // 高德地图定位监听
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // No fixes are handled once stopLocation has cleared mListener.
            if (mListener == null || aMapLocation == null) {
                return;
            }
            // Error code 0 is the SDK's success value; any other code takes the else branch below.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                BaseApplication.CityCode = aMapLocation.getCityCode();
                BaseApplication.CityName = aMapLocation.getCity();
                BaseApplication.Latitude = aMapLocation.getLatitude();
                BaseApplication.Longitude = aMapLocation.getLongitude();
                myAMapLocation = aMapLocation;
                BaseApplication.myAMapLocation = aMapLocation;
                // Hands the fix to the map so it can draw its own location dot, since the map uses
                // locationSource as its source.
                mListener.onLocationChanged(aMapLocation);// 显示系统定位点

                // The adcode of the fix just stored, sent as the city in checkCity.
                String cityId = BaseApplication.myAMapLocation.getAdCode();

                Log.e(TAG, "cityId = " + cityId);
                Log.e(TAG, "getLatitude = " + aMapLocation.getLatitude());
                Log.e(TAG, "getLongitude = " + aMapLocation.getLongitude());
                // The last check time lives in shared preferences, so the one-minute limit also
                // holds across restarts.
                long lastCheckCityTime = UtilSharedPreference.getLongValue(mActivity, "CHECK_CITY_TIME");

                // Example: last check at T; a fix at T+30 s skips the check, while a fix at T+61 s
                // saves the new time and calls checkCity.
                if (System.currentTimeMillis() - lastCheckCityTime > 1000 * 60) {
                    // The time is saved before the request is sent, so a failed request still
                    // waits a full minute before the next try.
                    UtilSharedPreference.saveLong(mActivity, "CHECK_CITY_TIME", System.currentTimeMillis());

                    checkCity(cityId);
                }

                MapLocation mapLocation = new MapLocation(aMapLocation.getCity(), aMapLocation.getCityCode(), aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude());

                //保存最后一次位置
                mIlinDbHelper.saveMapLocation(mapLocation);

                // 每隔一段时间刷新显示位置
                long currentTime = System.currentTimeMillis();
                // Example: refreshLocationTime 0 lets the first visible fix through at once; the
                // next redraw then needs at least 10 s more and isSee still true.
                if ((currentTime - refreshLocationTime) > AUTO_REFRESH_LOCATION && isSee) {
                    refreshLocationTime = currentTime;
                    LogUtils.v(TAG, "aMapLocationListener.onLocationChanged() mapLocation = " + mapLocation.toString());
                    // Only the first redraw after view creation zooms to 20 and uses BOUNDS_MODE;
                    // later ones use NONE_CENTER so the camera is left where it is.
                    if (isMapLocationSuccess) {
                        mNavigateFragmentModel.showLocation(ShowLoactionMode.NONE_CENTER);
                    } else {
                        isMapLocationSuccess = true;
                        mNavigateFragmentModel.setMapZoom(20);
                        mNavigateFragmentModel.showLocation(ShowLoactionMode.BOUNDS_MODE);
                    }


                }


            } else {
                // A failed fix clears CityCode, which makes getLatlon show a failure toast, and
                // sets a fixed city name.
                BaseApplication.CityCode = "";
                BaseApplication.CityName = "深圳";

                LogUtils.v(TAG, "Location ERR:" + aMapLocation.getErrorInfo());
            }
        }
    };


    private void getLatlon(final String name) {
        // A forward geocode needs the city code of a prior successful fix; without one the search
        // is not sent.
        if (TextUtils.isEmpty(BaseApplication.CityCode)) {
            Tools.ShowToastTemporary(context, "定位失败");
            return;
        }
        GeocodeQuery query = new GeocodeQuery(name, BaseApplication.CityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步请求数据
    }


    /**
     * 响应逆地理编码,获取解析地址
     */
    private void getAddress(final LatLonPoint latLonPoint) {
        // Reverse geocode of the point, searching within 200 metres, in the AMap coordinate
        // system; the answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);  // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步请求数据
    }

    private GeocodeSearch.OnGeocodeSearchListener geocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Result handling: 0 means success, 27 shows a network toast, 32 shows a key toast,
            // and any other code is shown with its value.
            if (rCode == 0) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    // The formatted address gets the suffix meaning "nearby" and is shown as a
                    // toast.
                    String address = result.getRegeocodeAddress().getFormatAddress() + "附近";
                    Tools.ShowToastTemporary(context, address);
                } else {
                    Tools.ShowToastTemporary(context, "对不起，没有搜索到相关数据！");
                }
            } else if (rCode == 27) {
                Tools.ShowToastTemporary(context, "搜索失败,请检查网络连接！");
            } else if (rCode == 32) {
                Tools.ShowToastTemporary(context, "key验证无效！");
            } else {
                Tools.ShowToastTemporary(context,
                        "未知错误，请稍后重试!" + "错误码为" + rCode);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            if (rCode == 0) {
                if (result != null && result.getGeocodeAddressList() != null
                        && result.getGeocodeAddressList().size() > 0) {
                    // Only the first geocode match is used; the camera animates to it at zoom
                    // level 10, and its coordinates and address are shown in a toast.
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            GDMapTools.convertToLatLng(address
                                            .getLatLonPoint()),
                            10));
                    LatLng latlng = new LatLng(address.getLatLonPoint()
                            .getLatitude(), address
                            .getLatLonPoint().getLongitude());
                    String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                            + address.getFormatAddress();
                    Tools.ShowToastTemporary(context, addressName);
                } else {
                    Tools.ShowToastTemporary(context, "对不起，没有搜索到相关数据！");
                }
            } else if (rCode == 27) {
                Tools.ShowToastTemporary(context, "搜索失败,请检查网络连接！");
            } else if (rCode == 32) {
                Tools.ShowToastTemporary(context, "key验证无效！");
            } else {
                Tools.ShowToastTemporary(context,
                        "未知错误，请稍后重试!" + "错误码为" + rCode);
            }
        }

    };


    /**
     * 点击地图
     */
    private AMap.OnMapClickListener onMapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            LogUtils.v(TAG, "onMapClickListener() onMapClick() latLng.longitude = " + latLng.longitude + ", latLng.latitude = " + latLng.latitude);
            // Access is gated in order: no user opens login, an unbound user opens the binding
            // guide, and only a bound user can toggle the address grid.
            if (BaseApplication.user != null) {
                if (BaseApplication.user.isBinding()) {
                    if (isclickMap) {
                        showOrDismissFrequentAddressDialog();
                    }
                } else {
                    ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
                    ToastUtils.showShort(context, "点我绑定车载后视镜");
                }
            } else {
                ScreenSwitch.startActivity(context, LoginActivity.class, null);
                ToastUtils.showShort(context, "请先登录账号");
            }
        }
    };


    /**
     * 当标记物的点击回调接口。
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker clickedMarker) {
            // Shows the marker's longitude and latitude; returning true marks the click as handled
            // by this listener.
            LatLng position = clickedMarker.getPosition();
            Tools.ShowToastTemporary(context, "你点击了marker,经度="
                    + position.longitude + ",维度=" + position.latitude);
            return true;
        }
    };


    private MarkerOptions getCarMarker(LatLng latLng) {
        // Two frames; the returned options cycle between them every 50 ms, giving the car icon an
        // animated look.
        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        //设置标点的图标，没有设置图片的标点不会显示
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_nor);
        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_pre);
        icons.add(bitmapDescriptor);
        icons.add(bitmapDescriptor2);

        // Anchored at the icon's centre so the position falls in the middle of the car image; the
        // returned options are not added to the map here.
        carMarkerOption = new MarkerOptions().anchor(0.5f, 0.5f).icons(icons).period(50).draggable(true).perspective(true).setInfoWindowOffset(1, 0)
                .position(latLng);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.kuang_1);
        Bitmap bitmap = Tools.drawableToBitmap(context, drawable);
        // Side effect: each call adds one more hidden marker to the map from the kuang_1 image and
        // keeps the newest one in the marker field.
        marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).snippet("我的位置").draggable(false));
        marker.setVisible(false);
        return carMarkerOption;

    }

    private void registerLoginReceiver() {
        // A new receiver is created on each resume; the previous one was unregistered in onPause.
        loginReceiver = new LoginOKBroadcastReceiver();
        IntentFilter pushIntentFilter = new IntentFilter();
        pushIntentFilter.addAction("com.login.ok.baseApplication");
        context.registerReceiver(loginReceiver, pushIntentFilter);
    }

    private void unregisterLoginReceiver() {
        if (context != null) {
            context.unregisterReceiver(loginReceiver);
        }

    }

    public void registerSensorListener() {
        // Asks for the fastest rate; the listener itself throttles the events to one accepted
        // angle per 100 ms at most.
        mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(sensorEventListener, mSensor);
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long nowTime = System.currentTimeMillis();
            // Drops events that arrive within 100 ms of the last accepted angle.
            if (nowTime - lastTime < TIME_SENSOR) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float x = event.values[0];
                // Adds the display rotation so the heading follows the screen rather than the
                // device's natural orientation.
                x += getScreenRotationOnPhone(context);
                // Java's % keeps the sign of the value, so the result lies between -360 and 360
                // before folding.
                x %= 360.0F;
                // Example: azimuth 350 with rotation 0 gives 350, which folds to -10; azimuth 350
                // with rotation 90 gives 440, then 80 after the modulo.
                if (x > 180.0F) {
                    x -= 360.0F;
                } else if (x < -180.0F) {
                    x += 360.0F;
                }
                // Changes under 5 degrees are ignored and do not reset the 100 ms timer.
                if (Math.abs(mAngle - x) < 5.0F) {
                    return;
                }
                mAngle = x;
                lastTime = System.currentTimeMillis();

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Maps the display rotation to degrees; ROTATION_270 is returned as -90, which is the same
     * angle modulo 360, and an unknown value gives 0.
     */
    public static int getScreenRotationOnPhone(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;

            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }


    @Override
    public void onPause() {
        // Cleared before anything else so no location redraw starts while the fragment is pausing.
        isSee = false;
        super.onPause();
        mapView.onPause();
        unRegisterSensorListener();
        unregisterLoginReceiver();
        LogUtils.e(TAG, "NavigateFragment onPause");
    }


    /**
     * Called from both deactivate and onDestroy. It also unregisters the orientation sensor, as
     * onPause does.
     */
    private void stopLocation() {
        // mListener is cleared first, so a fix that arrives late is dropped by the listener's null
        // check.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // The client is destroyed, not just stopped, so it cannot be reused; it is nulled
            // right after so activate will build a new one.
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        unRegisterSensorListener();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map state is written into the same bundle that initMap later passes to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to clear the support Fragment's private mChildFragmentManager field; if
        // the field is missing or cannot be accessed, the error is rethrown and crashes the app.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onClick(View v) {
        // The voice and search buttons use the same login-then-binding checks as a map click; the
        // chat button needs only mActivity.
        switch (v.getId()) {
            case R.id.image_center:
                // The centre button shows the car position, not the phone position.
                getLocation();
                break;
            case R.id.image_voice:
                if (BaseApplication.user != null) {
                    if (BaseApplication.user.isBinding()) {
                        ScreenSwitch.startActivity(context, RecordVoiceActivity.class, null);
                    } else {
                        ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
                        ToastUtils.showShort(context, "点我绑定车载后视镜");
                    }
                } else {
                    ScreenSwitch.startActivity(context, LoginActivity.class, null);
                    ToastUtils.showShort(context, "请先登录账号");
                }

                break;
            case R.id.image_wechat:
                if (mActivity != null) {
                    mActivity.meetWechat();
                }
                break;

            case R.id.tv_video:
                if (BaseApplication.user != null) {
                    if (BaseApplication.user.isBinding()) {
                        // Search also needs a car location already held by BaseApplication;
                        // without one the user sees a retry toast.
                        if (BaseApplication.carLocationInfo != null) {
                            ScreenSwitch.startActivity(context, SearchActivity.class, null);
                        } else {
                            ToastUtils.showShort(context, "获取车辆位失败,请重试");
                        }
                    } else {
                        ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
                        ToastUtils.showShort(context, "点我绑定车载后视镜");
                    }
                } else {
                    ScreenSwitch.startActivity(context, LoginActivity.class, null);
                    ToastUtils.showShort(context, "请先登录账号");
                }
                break;
        }

    }


    public void getLocation() {
        //显示并刷新车辆位置
        if (mNavigateFragmentModel == null) {
            // Creates the model lazily in case this is called before initMap has built one.
            mNavigateFragmentModel = new NavigateFragmentModel(context, mapView);
        }
        // Centres on the car position already held, then asks for a fresh one.
        mNavigateFragmentModel.showLocation(ShowLoactionMode.CAR_CENTER_MODE);
        mNavigateFragmentModel.requestCarLocationInfo();
    }


    @Override
    public void process(int code) {

    }

    @Override
    public void accepteMessage(String message) {
        LogUtils.v(TAG, "accepteBaiDuMessage message = " + message);


        try {
            // The message is trimmed and parsed for its push code; a parse failure is caught below
            // and only printed.
            String code = JsonParser.getBaiDuPushCode(message.trim());
            if ("001".equals(code)) {
                // The first car push in the fragment's life fits both positions with BOUNDS_MODE;
                // later pushes redraw without moving the camera.
                if (isCarLocationSuccess) {
                    mNavigateFragmentModel.showLocation(ShowLoactionMode.NONE_CENTER);
                } else {
                    isCarLocationSuccess = true;
                    mNavigateFragmentModel.showLocation(ShowLoactionMode.BOUNDS_MODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private class LoginOKBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive is only wanted for the login action;
            // on login the car location is requested again, and any failure is caught and printed.
            if ("com.login.ok.baseApplication".equals(intent.getAction())) {
                try {
                    mNavigateFragmentModel.requestCarLocationInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showOrDismissFrequentAddressDialog() {
        if (mAddressGridView != null) {
            // Hiding the grid drops the model, so onResume stops forwarding to it.
            if (mAddressGridView.isShown()) {
                mAddressGridView.setVisibility(View.GONE);
                mFrequentAddressModel = null;
            } else {
                mAddressGridView.setVisibility(View.VISIBLE);
                // Each time the grid is shown, a new model is built from the live grid and then
                // initialised and resumed in that order.
                mFrequentAddressModel = new FrequentAddressModel<>(getActivity(), this, mAddressGridView);
                mFrequentAddressModel.init();
                mFrequentAddressModel.onResume();
            }
        }
    }

    public void checkCity(String city) {
        // The path form ends with "&" and is passed alongside the full URL to RequestUtils; the
        // result arrives at mCallback.
        String method = "/support?city=" + city + "&";
        Log.e(TAG, "method  = " + method);
        Log.e(TAG, "city url  = https://api.example/support?city=" + city);
        RequestUtils.cityRequst(mActivity, "https://api.example/support?city=" + city, method, mCallback);
    }

    Callback mCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A failed request is only logged, so the two service URLs keep their earlier values.
            Log.e(TAG, "mCallback checkCity onFailure result = ");

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The response body can be read only once, so it is read into a string here before
            // parsing.
            String result = response.body().string().toString();
            Log.e(TAG, "mCallback checkCity result = " + result);
            try {
                // Parsing failures and a missing data object throw, and are caught and logged
                // below.
                CityInfoBean cityInfoBean = new Gson().fromJson(result, CityInfoBean.class);

                // Only a code of 200 replaces the two service URLs on the application object.
                if (cityInfoBean.getCode() == 200) {
                    BaseApplication.getInstance().kckpUrl = cityInfoBean.getData().getKckpUrl();
                    BaseApplication.getInstance().wfclUrl = cityInfoBean.getData().getWfclUrl();
                    Log.e(TAG, "kckpUrl " + cityInfoBean.getData().getKckpUrl());
                    Log.e(TAG, "wfclUrl " + cityInfoBean.getData().getWfclUrl());
                }
            } catch (Exception e) {
                Log.e(TAG, "mCallback checkCity Exception " + e.getMessage());
            }
        }


    };
}
