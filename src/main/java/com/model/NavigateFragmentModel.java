/*
 * Keeps an AMap view showing where the user and the user's car are. A request fetches the car's
 * position. A RequestCarLocationInfoTask parses it off the main thread and stores it in
 * BaseApplication.carLocationInfo and the database. It then calls showLocation, which rebuilds the
 * markers and moves the camera through moveMapByMode. Positions are re-read from shared
 * application state on each call: getMapLocation falls back from the live fix to the latest stored
 * MapLocation and then to a fixed point, while getCarLocation returns null when there is no usable
 * car fix.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.base.BaseApplication;
import com.bean.CarLocationInfo;
import com.bean.MapLocation;
import com.db.IlinDbHelper;
import com.utils.ILog;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.utils.enums.ShowLoactionMode;
import com.view.CircleImageView;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.R;

import drabeto.dratalia.RequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NavigateFragmentModel {

    private static final String TAG = "NavigateFragmentModel";

    private Activity mActivity;
    private IlinDbHelper mIlinDbHelper;

    private MapView mMapView;
    private LayoutInflater mLayoutInflater;
    private AMap mAMap;

    /**
     * Rebuilt from scratch on every showLocation call; the GPS marker is drawn from an inflated
     * view, the car marker from resources.
     */
    private MarkerOptions mCarMarkerOption;
    private MarkerOptions mGPSMarkerOption;

    /**
     * The markers currently on the map, replaced as a whole after each mAMap.clear() in
     * showLocation.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();

    public NavigateFragmentModel(Activity activity, MapView mapView) {
        mActivity = activity;
        mMapView = mapView;
        init();
    }

    /**
     * Resolves the map, database helper and inflater once; every later method relies on these
     * fields being set here.
     */
    private void init() {
        mAMap = mMapView.getMap();
        mIlinDbHelper = IlinDbHelper.getInstance(mActivity.getApplication());
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    //发请求
    public void requestCarLocationInfo() {
        long lasttime = UtilSharedPreference.getLongValue(mActivity, "request_car_location_time");
        long currenttime = System.currentTimeMillis();
        // Nobody logged in: there is no device to ask for.
        if (BaseApplication.user == null) {
            return;
        }
        // The device id is the only parameter sent with this request.
        String deviceId = BaseApplication.user.getDeviceId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mirrordeviceid", deviceId);
        RequestUtils.postBindRequst(mActivity, "https://appapi.example/p-dp", "/p-dp?", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ILog.e(TAG,"carlocation onFailure "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so it is copied to a string before it is
                // logged and tested.
                String result = response.body().string().toString();
                ILog.e(TAG,"onResponse carlocation = "+result);
                try{
                    // This is a plain substring test: a body containing the characters 200
                    // anywhere is handed to the task, and the parser there checks the actual code.
                    if(result.contains("200")){
                        new RequestCarLocationInfoTask().execute(result);
                    }
                }catch (Exception e){

                }
            }
        });

    }

    /**
     * A second request path that is throttled and needs a bound account; its result goes through
     * the same RequestCarLocationInfoTask as the main request.
     */
    public void requestCarLocationInfoOld() {

        long lasttime = UtilSharedPreference.getLongValue(mActivity, "request_car_location_time");
        long currenttime = System.currentTimeMillis();
        // Example: lasttime 1,000,000 and currenttime 1,045,000 give 45,000 ms, under 60,000, so
        // no request is sent. The timestamp is only written by save(), after a usable car
        // position, so fetches that fail or return no position do not start the wait.
        long between = currenttime - lasttime;
        if (between < 60 * 1000) {  //不大于一分钟不请求
            LogUtils.v(TAG, "requestCarLocationInfo currenttime - lasttime = " + between + " > 60 * 1000");
            return;
        }

        if (BaseApplication.user == null) {
            return;
        }
        // Only an account whose binding flag is exactly the string 1 is queried.
        if (!"1".equals(BaseApplication.user.isBinding())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try {

            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            // requestId is the current time in milliseconds as text, so each call sends a
            // different value.
            params.put("requestId", "" + System.currentTimeMillis());


            NetWorkUtils.postToService(mActivity, "https://appapi.example/p-dp", params, new NetWorkUtils.RequestCallBackListener() {

                @Override
                public void onSuccess(String result) {
                    ILog.d(TAG, "requestCarLocationInfo() onSuccess() result = " + result);

                    new RequestCarLocationInfoTask().execute(result);

                }

                @Override
                public void onStart(long totalSize) {

                }

                @Override
                public void onLoading(int count, int current, long speed) {

                }

                @Override
                public void onFailure(Exception e, String errorInfo) {
                    ILog.d(TAG, "requestCarLocationInfo() onFailure() e = " + e);
                }

                @Override
                public void onCancelled(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定位 中心显示 ，车中心显示,用于调整位置
    public void showLocation(ShowLoactionMode mode) {
        ArrayList<MarkerOptions> markerOptionList;
        markerOptionList = new ArrayList();

        // Inflated with no parent; it is later rendered into a bitmap by
        // BitmapDescriptorFactory.fromView once the head image is set.
        final View markerView = mLayoutInflater.inflate(R.layout.markericom, null);

        final CircleImageView head = (CircleImageView) markerView.findViewById(R.id.head);
        final ImageView head_default = (ImageView) markerView.findViewById(R.id.head_bg);


        // Both positions are read before the image loads, so the markers use the positions current
        // at the start of the call; gpsLatLng is never null, carLatLng may be.
        final LatLng gpsLatLng = getMapLocation();
        final LatLng carLatLng = getCarLocation();
        if (BaseApplication.user != null && !"null".equals(BaseApplication.user.getImageUrl()) && !TextUtils.isEmpty(BaseApplication.user.getImageUrl())) {
            Tools.getImageForGPS(mActivity, head_default, head, BaseApplication.user.getImageUrl(), mActivity.getResources().getDrawable(R.mipmap.head_def), new Tools.PicassoLoadCallBack() {
                @Override
                public void onSuccess() {
                    // The view is rendered only after the avatar is in place, so the icon carries
                    // the loaded picture.
                    BitmapDescriptor headIcon = BitmapDescriptorFactory.fromView(markerView);

                    mGPSMarkerOption = new MarkerOptions().icon(headIcon).anchor(0.5f, 0.5f).setFlat(true).draggable(true).perspective(true).setInfoWindowOffset(0, 0).position(gpsLatLng);

                    markerOptionList.add(mGPSMarkerOption);
                    if (carLatLng != null) {
                        mCarMarkerOption = getCarMarker(carLatLng);
                        markerOptionList.add(mCarMarkerOption);

                    }
                    // clear removes every overlay on the map, so no markers from an earlier call
                    // stay behind.
                    mAMap.clear();
                    markerList = mAMap.addMarkers(markerOptionList, false);

                    moveMapByMode(mode, carLatLng, gpsLatLng);
                }

                @Override
                public void onError() {
                    // On a load failure the default head is set before rendering, so the icon
                    // still has an image.
                    head.setImageResource(R.mipmap.head_def);
                    BitmapDescriptor headIcon = BitmapDescriptorFactory.fromView(markerView);

                    mGPSMarkerOption = new MarkerOptions().icon(headIcon).anchor(0.5f, 0.5f).setFlat(true).draggable(true).perspective(true).setInfoWindowOffset(0, 0).position(gpsLatLng);

                    markerOptionList.add(mGPSMarkerOption);
                    if (carLatLng != null) {
                        mCarMarkerOption = getCarMarker(carLatLng);
                        markerOptionList.add(mCarMarkerOption);

                    }
                    mAMap.clear();
                    markerList = mAMap.addMarkers(markerOptionList, false);

                    moveMapByMode(mode, carLatLng, gpsLatLng);

                }
            });

        } else {
            head.setImageResource(R.mipmap.head_def);

            BitmapDescriptor headIcon = BitmapDescriptorFactory.fromView(markerView);

            mGPSMarkerOption = new MarkerOptions().icon(headIcon).anchor(0.5f, 0.5f).setFlat(true).draggable(true).perspective(true).setInfoWindowOffset(0, 0).position(gpsLatLng);

            markerOptionList.add(mGPSMarkerOption);
            if (carLatLng != null) {
                mCarMarkerOption = getCarMarker(carLatLng);
                markerOptionList.add(mCarMarkerOption);

            }
            mAMap.clear();
            markerList = mAMap.addMarkers(markerOptionList, false);

            moveMapByMode(mode, carLatLng, gpsLatLng);
        }
    }

    /**
     * Moves the camera without animation. BOUNDS_MODE frames both points, CAR_CENTER_MODE centres
     * on the car or falls back to the user, and MAP_CENTER_MODE centres on the user. Each keeps
     * the current zoom except the bounds fit, and any other mode leaves the camera alone.
     */
    private void moveMapByMode(ShowLoactionMode mode, LatLng carLatLng, LatLng mapLatLng) {
        if (mode == ShowLoactionMode.BOUNDS_MODE) {
            // Centres on the user first, so the camera still has a position if no car is known or
            // the bounds move below fails.
            float zoom = mAMap.getCameraPosition().zoom;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLatLng, zoom));
            if (carLatLng != null) {
                LogUtils.v(TAG, "mCarLatLng != null ");
                LogUtils.v(TAG, "mCarLatLng != null mCarLatLng.latitude = " + carLatLng.latitude);
                LogUtils.v(TAG, "mCarLatLng != null mCarLatLng.longitude = " + carLatLng.longitude);

                // The bounds span both points; newLatLngBounds picks the zoom that fits them with
                // 50 pixels of padding, replacing the zoom kept above.
                LatLngBounds bounds = LatLngBounds.builder()
                        .include(mapLatLng)
                        .include(carLatLng)
                        .build();
                // A failed bounds move is printed and the camera stays centred on the user.
                try{
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else if (mode == ShowLoactionMode.CAR_CENTER_MODE) {
            float zoom = mAMap.getCameraPosition().zoom;
            // Falls back to the user position when no car fix exists.
            if (carLatLng != null) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, zoom));
            } else {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLatLng, zoom));
            }
        } else if (mode == ShowLoactionMode.MAP_CENTER_MODE) {
            float zoom = mAMap.getCameraPosition().zoom;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLatLng, zoom));

        }

    }

    /**
     * Recentres on the user position and applies the given zoom level.
     */
    public void setMapZoom(float mapZoom) {
        LatLng latLng = null;
        latLng = getMapLocation();
        if (latLng == null) {
            latLng = new LatLng(114.00, 22.30);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom));
    }

    /**
     * Returns a position in priority order: the live fix in BaseApplication, then the latest
     * MapLocation in the database, then a fixed default. The result is never null.
     */
    public LatLng getMapLocation() {
        LatLng latlng;
        // A zero latitude or longitude counts as no fix. For example, a live fix of (0.0, 113.9)
        // is ignored and the database is consulted.
        if (BaseApplication.myAMapLocation != null
                && BaseApplication.myAMapLocation.getLongitude() != 0.0
                && BaseApplication.myAMapLocation.getLatitude() != 0.0) {

            latlng = new LatLng(BaseApplication.myAMapLocation.getLatitude(), BaseApplication.myAMapLocation.getLongitude());
            LogUtils.v(TAG, "getMapLocation from BaseApplication latLng = " + latlng);
        } else {
            // The stored record is used as it is, without the zero check applied to the live fix.
            MapLocation location = mIlinDbHelper.findLatest(MapLocation.class);
            if (location != null) {
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                latlng = null;
            }
            LogUtils.v(TAG, "getMapLocation from db latLng = " + latlng);
        }
        if (latlng == null) {
            latlng = new LatLng(22.52, 113.94);
            LogUtils.v(TAG, "getMapLocation latLng = null use default latlng = " + latlng);

        }
        return latlng;
    }

    /**
     * Returns null unless the shared car record exists with both coordinates non-zero; callers use
     * null to mean there is no car marker to draw.
     */
    public LatLng getCarLocation() {
        LatLng latlng;
        if (BaseApplication.carLocationInfo != null && BaseApplication.carLocationInfo.getLongitude() != 0.0 && BaseApplication.carLocationInfo.getLatitude() != 0.0) {
            latlng = new LatLng(BaseApplication.carLocationInfo.getLatitude(), BaseApplication.carLocationInfo.getLongitude());
            LogUtils.v(TAG, "getCarLocation from BaseApplication = " + latlng);
        } else {
            latlng = null;
            LogUtils.v(TAG, "BaseApplication.carLocationInfo == null ");
        }
        return latlng;
    }

    /**
     * The two icons with period 50 make AMap cycle between the normal and pressed car images. The
     * 0.5 anchor centres the image on the position.
     */
    private MarkerOptions getCarMarker(LatLng lat) {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_nor));
        icons.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_pre));

        return new MarkerOptions().anchor(0.5f, 0.5f).icons(icons).period(50).draggable(true).perspective(true).setInfoWindowOffset(1, 0).position(lat);
    }

    //背景任务请求车机位置类
    private
    class RequestCarLocationInfoTask extends AsyncTask<String, Void, ResponseParse<CarLocationInfo>> {

        /**
         * Only the first argument is used; it is trimmed before parsing.
         */
        @Override
        protected ResponseParse<CarLocationInfo> doInBackground(String... params) {
            ResponseParse<CarLocationInfo> responseParse = null;
            try{
                responseParse = JsonParser.getCarLocation(params[0].trim());
                if (responseParse == null) {
                    return responseParse;
                }

                // Only a code-200 result with both coordinates non-zero is saved. If the data
                // object is missing, an exception is thrown here and caught, and the parsed
                // response is still returned so response() can report it.
                if (200 == responseParse.getCode()) {
                    CarLocationInfo locationInfo = responseParse.getData();
                    double lat = locationInfo.getLatitude();
                    double lng = locationInfo.getLongitude();
                    if(0.0 != lat && 0.0 != lng){
                        //保存位置信息
                        save(locationInfo);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return responseParse;
        }

        /**
         * Updates the shared in-memory copy read by getCarLocation and persists it to the
         * database. The timestamp written here is what starts the one-minute wait in
         * requestCarLocationInfoOld.
         */
        public void save(CarLocationInfo carLocationInfo) {
            if (carLocationInfo != null) {
                BaseApplication.carLocationInfo = carLocationInfo;
                mIlinDbHelper.saveCarLocationInfo(carLocationInfo);
            }
            UtilSharedPreference.saveLong(mActivity, "request_car_location_time", System.currentTimeMillis());
        }

        /**
         * Runs on the main thread, so the map and toast calls in response() happen there; a null
         * parse result shows nothing.
         */
        @Override
        protected void onPostExecute(ResponseParse<CarLocationInfo> responseParse) {
            if (responseParse != null) {
                response(responseParse);
            }
        }

        /**
         * Maps the server code to a UI action. 200 with coordinates recentres on the car, 200
         * without them shows a toast, 1000 sends the user to binding, and any other code shows the
         * server's message.
         */
        public void response(ResponseParse<CarLocationInfo> responseParse) {
            int errorCode = responseParse.getCode();
            String description = responseParse.getErrorMsg();
            switch (errorCode) {
                case 200:
                    CarLocationInfo locationInfo = responseParse.getData();
                    double lat = locationInfo == null ? 0.0 : locationInfo.getLatitude();
                    double lng = locationInfo == null ? 0.0 : locationInfo.getLongitude();
                    if(0.0 != lat && 0.0 != lng){
                        // showLocation re-reads BaseApplication.carLocationInfo, which save() set
                        // during doInBackground, so the new car marker is drawn.
                        showLocation(ShowLoactionMode.CAR_CENTER_MODE);
                    }else{
                        ToastUtils.showShort(mActivity, "暂无车机位置");
                    }


                    break;
                case 1000:
                    //用户未绑定
                    if (BaseApplication.user != null) {
                        // When no user is logged in, code 1000 does nothing.
                        UtilSharedPreference.setUserNoBind(mActivity);
                        ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);
                    }
                    break;
                default:
                    ToastUtils.showShort(mActivity, description);
                    break;

            }

        }
    }

}
