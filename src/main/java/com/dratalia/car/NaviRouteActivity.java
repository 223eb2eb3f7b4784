/*
 * Shows an already-calculated navigation route on a map and lets the user capture it as an image.
 * onCreate reads start and end POIs from the intent, sets up the map and a route overlay, draws
 * the current path from the AMapNavi instance, and fills in the destination name, address,
 * distance and minute estimate. 200 ms later the top bar and bottom panel animate in, and the
 * panel's animation schedules the go button's entry 2 s after it ends. Tapping go fits the route
 * to the view once the map has loaded, then one second later saves a timestamped PNG screenshot
 * and shows a confirmation dialog.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.PoiBean;
import com.utils.MyDialog;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NaviRouteActivity extends BaseActivity implements AMap.OnMapLoadedListener {

    private NaviRouteActivity context;
    //地图控件
    private AMap mAmap;
    private MapView mMapView;
    private AMapNavi mAmapNavi;
    /**
     * Set only in onMapLoaded. It gates the zoomToSpan calls in onResume and onClick, so fitting
     * there happens only after the map has reported loading.
     */
    private boolean mIsMapLoaded = false;
    private RouteOverLay mRouteOverLay;
    /**
     * Null when AMapNavi holds no path; initNavi then draws nothing and initData leaves every text
     * at its layout default.
     */
    private AMapNaviPath naviPath;
    //路线数据
    private PoiBean startPoint;
    private PoiBean endPoint;
    /**
     * Decoded once in onCreate and given to the route overlay as the start and end markers.
     */
    private Bitmap startBmp;
    private Bitmap endBmp;

    private ScrollView scrollView;
    private ImageView image_back;
    private TextView tv_preference;
    private ImageView go;
    private LinearLayout linear;

    private TextView tv_title;
    private TextView tv_snippet;
    private TextView tv_route;
    private TextView tv_distance;
    private TextView tv_time;
    private TextView btn_collect;

    private RelativeLayout relativeLayout;
    //动画
    private Animation animDrownIn;
    private Animation animDrownOut;
    private Animation animDrownInGo;
    private Animation animDrownOutGo;
    private Animation animTopIn;
    private Animation animTopOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        context = this;

        startBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.route_car);
        endBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.route_end);

        //获取传递过来的路线数据
        startPoint = (PoiBean) getIntent().getExtras().getSerializable("startPoint");
        endPoint = (PoiBean) getIntent().getExtras().getSerializable("endPoint");

        // Order matters: initMap creates mRouteOverLay, which initNavi draws into, and initNavi
        // sets naviPath, which initData reads.
        initView();
        initMap(savedInstanceState);
        initNavi();
        //初始化数据
        initData();
        //初始化动画
        initAnimation();
        //显示界面
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showView();
            }
        }, 200);
    }

    //显示路线信息
    private void initData() {
        if (naviPath!=null){
            tv_title.setText(endPoint.getTitle());
            tv_snippet.setText(endPoint.getCityName()+endPoint.getAdName() + endPoint.getSnippet());

            //总距离（公里，保留一位小数）
            double tenthsOfKm = (naviPath.getAllLength() / 1000.0) * 10;
            double wholeTenthsOfKm = (int) tenthsOfKm;
            double allLength = wholeTenthsOfKm / 10.0;
            //转换大概时间
            int allTime = (naviPath.getAllTime() + 59) / 60;
            //路线费用
            naviPath.getTollCost();

            tv_time.setText("约" + allTime + "分钟");
            tv_distance.setText(String.valueOf(allLength) + "km");

        }
    }

    //初始化自定义控件
    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        linear = (LinearLayout) findViewById(R.id.linear);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        image_back = (ImageView) findViewById(R.id.image_back);
        // The activity itself is the click listener; onClick below handles these views after
        // BaseActivity's handler runs.
        image_back.setOnClickListener(this);
        tv_preference = (TextView) findViewById(R.id.tv_preference);
        tv_preference.setOnClickListener(this);
        go = (ImageView) findViewById(R.id.go);
        go.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_snippet = (TextView) findViewById(R.id.tv_snippet);
        tv_route = (TextView) findViewById(R.id.tv_route);
        tv_distance = (TextView) findViewById(R.id.end_address);
        tv_time = (TextView) findViewById(R.id.car_ico);
        btn_collect = (TextView) findViewById(R.id.btn_collect);
        btn_collect.setOnClickListener(this);
    }

    //初始化地图
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.routemap);
        mMapView.onCreate(savedInstanceState);
        // Only the first call builds the map and overlay. The map view's own state comes from
        // savedInstanceState, which is passed to mMapView.onCreate above.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.setMapType(3);
            mAmap.setOnMapLoadedListener(this);
            // The overlay is bound to this map here, but nothing is drawn until initNavi gives it
            // a path and calls addToMap.
            mRouteOverLay = new RouteOverLay(mAmap, null);
        }
    }

    //初始化路线数据
    private void initNavi() {
        // Reads the path stored in the AMapNavi instance; this screen does not calculate a route
        // itself.
        mAmapNavi = AMapNavi.getInstance(this);
        naviPath = mAmapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // Route data, traffic colouring and both marker bitmaps are all set before addToMap so
        // that the first draw includes them.
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.setTrafficLine(true);
        mRouteOverLay.setStartPointBitmap(startBmp);
        mRouteOverLay.setEndPointBitmap(endBmp);
        mRouteOverLay.addToMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.go:
                // Before the map has loaded the fit is skipped, but the screenshot is still
                // scheduled.
                if (mIsMapLoaded) {
                    if (mRouteOverLay != null) {
                        mRouteOverLay.zoomToSpan();
                    }
                }
                // Captures one second after the zoom request, on the main-thread handler.
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        getMapScreenShot();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * A single-button dialog: the left callback dismisses it and the right one does nothing. The
     * listener is registered on the shared MyDialog instance after the dialog is shown.
     */
    private void showDialog(){
        final Dialog showDialog = MyDialog.getInstance().showDialgSingle(context, "本次行程已发送给车载后视镜祝你旅途愉快");
        showDialog.show();
        MyDialog.getInstance().setDialogLinstener(new MyDialog.OnDialogClickListener() {
            @Override
            public void onLeftClickListener(View contentView) {
                showDialog.dismiss();
            }

            @Override
            public void onRightClickListener(View contentView) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map view's state in the same bundle that initMap later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the map view, then refits the route if the map has already
        // loaded.
        mMapView.onResume();
        if (mIsMapLoaded) {
            if (mRouteOverLay != null) {
                mRouteOverLay.zoomToSpan();
            }
        }
        // ScrollView滚动到底
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clearing context ensures this block runs only once.
        if (context != null) {
            finish();
            context = null;
        }
    }

    @Override
    public void onMapLoaded() {
        // The first fit of the route happens here; later fits come from onResume and the go
        // button.
        mIsMapLoaded = true;
        if (mRouteOverLay != null) {
            mRouteOverLay.zoomToSpan();
        }
    }

    //初始化动画
    private void initAnimation() {
        // The same resources are loaded twice, once for the bottom panel and once for the go
        // button, so each Animation object carries its own listener, duration and interpolator.
        animDrownOut = AnimationUtils.loadAnimation(context, R.anim.push_drown_out);
        animDrownIn = AnimationUtils.loadAnimation(context, R.anim.push_drown_in);

        animDrownOutGo = AnimationUtils.loadAnimation(context, R.anim.push_drown_out);
        animDrownInGo = AnimationUtils.loadAnimation(context, R.anim.push_drown_in);
        // Only the go button's entry animation overshoots.
        animDrownInGo.setInterpolator(new OvershootInterpolator());

        animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
        animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);

        // All six listeners follow one pattern: the view is hidden while the animation starts, and
        // the final visibility is posted when it ends (VISIBLE for entries, GONE for exits).
        animDrownIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linear.setVisibility(View.VISIBLE);
                    }
                }, 0);
                // Chains the go button's entry to 2 s after the bottom panel finishes appearing.
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGo();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The exit variant posts GONE instead of VISIBLE, so the panel stops taking up layout
        // space.
        animDrownOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linear.setVisibility(View.GONE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The top bar's exit animation starts from a visible bar and ends by removing it from
        // layout.
        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animDrownInGo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                go.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        go.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The go button's exit animation starts from a visible button and ends with GONE.
        animDrownOutGo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                go.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        go.setVisibility(View.GONE);

                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //显示控件
    private void showView() {
        // Setting the duration here overrides whatever the animation resource declares. Each view
        // is set INVISIBLE before its animation starts.
        animTopIn.setDuration(500);
        relativeLayout.setVisibility(View.INVISIBLE);
        relativeLayout.startAnimation(animTopIn);
        animDrownIn.setDuration(500);
        linear.setVisibility(View.INVISIBLE);
        linear.startAnimation(animDrownIn);
    }

    //显示View
    private void showGo() {
        // The go button gets the same 500 ms duration; its overshoot comes from initAnimation.
        animDrownInGo.setDuration(500);
        go.setVisibility(View.VISIBLE);
        go.startAnimation(animDrownInGo);
    }

    /*
     * 截图
     */
    public void getMapScreenShot() {
        mAmap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // The file name uses the current time to the second, so each capture in a
                // different second gets its own PNG in BaseApplication.f_image.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                FileOutputStream fos = null;
                // A null bitmap ends the callback with no file, toast or dialog.
                if (bitmap == null)
                    return;
                try {
                    fos = new FileOutputStream(BaseApplication.f_image.getAbsolutePath() + File.separator
                            + simpleDateFormat.format(new Date()) + ".png");
                    // PNG is lossless, so the quality value of 100 has no effect. The returned
                    // flag decides which toast is shown below.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        // Close runs in finally, so the stream is closed even if flush throws.
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A successful save shows both the confirmation dialog and a success toast. A
                    // failed compress shows only a failure toast, and a FileNotFoundException
                    // shows nothing.
                    if (saved) {
                        showDialog();
                        Tools.ShowToastTemporary(context,"截屏成功");
                    } else {
                        Tools.ShowToastTemporary(context,"截屏失败");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through ScreenSwitch.finishNormal, the same route as the back image, and the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenSwitch.finishNormal(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
