/*
 * Shows a list of points of interest, passed in through the intent, as numbered markers on a map,
 * with a swipeable pager and an alternative list, and opens route navigation to whichever point
 * the user picks. onCreate needs the car's location in BaseApplication and stops early without it.
 * Otherwise it copies the points, then sets up the views, the map and the animations. When the map
 * finishes loading, the markers are added and the camera centres on the first one. Marker i, list
 * row i and pager page p with p % size == i all refer to listPOI entry i. Map clicks, the list
 * toggle and the back key slide the top bar, pager and list in and out.
 */
package com.dratalia.car;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.DriveRouteListAdapter;
import com.adapter.DriveRouteViewPagerAdapter;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.TtsDemo;
import com.bean.PoiBean;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that acts as its own click listener through BaseActivity; onClick routes the back
 * image, the selected-title text and the list toggle.
 */
public class DriveRouteAvtivity extends BaseActivity {

    private DriveRouteAvtivity context;
    private final float ZOOM = 15.5f;
    private MapView mapView;
    private AMap aMap;
    /**
     * Built by addMarkersToMap when the map loads; entry i is built from listPOI entry i.
     */
    private ArrayList<MarkerOptions> markerOptionlst;
    /**
     * Stays null until the map has loaded; moveToCenter checks for that, and onMarkerClick can
     * only be reached once markers exist.
     */
    private ArrayList<Marker> markerlst;
    private ImageView image_back;
    private ViewPager viewpager;
    private TextView tv_selected, tv_list;
    /**
     * Both lists show the same rows; list_type_animotion is the copy that plays the slide
     * animations while list_type is hidden.
     */
    private ListView list_type, list_type_animotion;
    private DriveRouteListAdapter typeAdapter;
    private DriveRouteViewPagerAdapter vpAdapter;
    private Animation animDrownInList, animDrownOutList;
    private Animation animDrownInViewPager, animDrownOutViewPager;
    private Animation animTopIn, animTopOut;
    private LinearLayout linear_top;

    /**
     * Points of interest in the order received; every index used by the markers, pager and list is
     * an index into this list.
     */
    private ArrayList<PoiBean> listPOI = new ArrayList<>();
    /**
     * from holds the car position added in onCreate; to is reset to the chosen destination in each
     * go callback.
     */
    private List<NaviLatLng> from = new ArrayList<>();
    private List<NaviLatLng> to = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_route_avtivity);
        context = this;
        listPOI.clear();
        from.clear();
        // Without a car position the activity finishes before any view or map is set up, so
        // mapView stays null and the lifecycle overrides below check for that.
        if (null == BaseApplication.carLocationInfo) {
            Tools.ShowToast(context, "获取车子的位置失败");
            ScreenSwitch.finishNormal(context);
            return;
        }
        from.add(new NaviLatLng(BaseApplication.carLocationInfo.getLatitude(), BaseApplication.carLocationInfo.getLongitude()));
        // The caller must put an ArrayList of PoiBean under "listPOI"; a missing extra makes
        // addAll throw a NullPointerException.
        ArrayList<PoiBean> listPoi = (ArrayList<PoiBean>) getIntent().getExtras().getSerializable("listPOI");
        listPOI.addAll(listPoi);
        // initView runs before initMap, so aMap is still null while the pager's initial page is
        // being set.
        initView();
        initMap(savedInstanceState);
        initAnimation();
    }

    /**
     * The MapView must receive onCreate with the saved state before getMap is called; the null
     * check keeps the listener setup to a single run.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // These listener fields are set by field initializers, which run before onCreate, so
            // they are non-null here.
            aMap.setOnMapLoadedListener(onMapLoadedListener);
            aMap.setOnMarkerClickListener(onMarkerClickListener);
            aMap.setOnMapClickListener(onMapClickListener);
        }
    }

    /**
     * Rebuilds the marker options from listPOI and adds them all at once; number picks which
     * marker gets the selected background.
     */
    private void addMarkersToMap(int number) {
        if (null == aMap) return;
        markerOptionlst = new ArrayList<>();
        for (int i = 0; i < listPOI.size(); i++) {
            PoiBean poi = listPOI.get(i);
            MarkerOptions buildMarkerOption = new MarkerOptions();
            buildMarkerOption.position(new LatLng(poi.getLatitude(), poi.getLongitude()));
            // With number 0, marker 0 gets the selected background and the label "1"; every other
            // marker gets the normal background.
            buildMarkerOption.icon(getMarker(i == number, i));
            markerOptionlst.add(buildMarkerOption);
        }
        // The code relies on the returned markers keeping the order of the options, so markerlst
        // index i matches listPOI index i.
        markerlst = aMap.addMarkers(markerOptionlst, true);
    }

    private void initView() {
        linear_top = (LinearLayout) findViewById(R.id.linear);
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        tv_selected.setOnClickListener(this);
        tv_list = (TextView) findViewById(R.id.tv_list);
        tv_list.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Pager callback for the chosen point: it records the destination and opens
        // SimpleNaviRouteActivity with start and end points.
        vpAdapter = new DriveRouteViewPagerAdapter(context, listPOI, new DriveRouteViewPagerAdapter.Go() {
            @Override
            public void go(PoiBean poi) {
                // Kept in a field so that onCalculateRouteSuccess can pass the same destination
                // on.
                endPoint = poi;
                to.clear();
                to.add(new NaviLatLng(poi.getLatitude(), poi.getLongitude()));
                Tools.ShowToastTemporary(context, "GO");
                // 启动导航界面
                Bundle bundle = new Bundle();
                PoiBean startPoint = new PoiBean();
                // Start point: the car's position if known, else the phone's location. If neither
                // is known, a toast is shown but navigation is still opened with the unset
                // PoiBean.
                if (null != BaseApplication.carLocationInfo) {
                    startPoint.setLatitude(BaseApplication.carLocationInfo.getLatitude());
                    startPoint.setLongitude(BaseApplication.carLocationInfo.getLongitude());
                } else if (null != BaseApplication.myAMapLocation) {
                    startPoint.setLatitude(BaseApplication.myAMapLocation.getLatitude());
                    startPoint.setLongitude(BaseApplication.myAMapLocation.getLongitude());
                } else {
                    ToastUtils.showShort(context, "无法确定当前位置");
                }
                bundle.putSerializable("startPoint", startPoint);
                bundle.putSerializable("endPoint", endPoint);
                ScreenSwitch.startActivity(context, SimpleNaviRouteActivity.class, bundle);
            }
        });
        viewpager.setAdapter(vpAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The pager is treated as endless, so its page number is folded back onto listPOI.
                // With 3 points, page 152 gives 152 % 3 = 2, the third point. An empty list would
                // divide by zero here.
                position = position % listPOI.size();
                tv_selected.setText(listPOI.get(position).getTitle());
                // During initView aMap is still null, so a selection fired by the initial
                // setCurrentItem only updates the title.
                if (null != aMap)
                    moveToCenter(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the pager at size * 50, which folds to point 0 and leaves pages on both sides to
        // swipe into. With 4 points this is page 200.
        viewpager.setCurrentItem(listPOI.size() * 50);
        list_type = (ListView) findViewById(R.id.list_type);
        list_type_animotion = (ListView) findViewById(R.id.list_type_animotion);
        // List callback: same steps as the pager callback, but with no toast when neither position
        // is known.
        typeAdapter = new DriveRouteListAdapter(context, listPOI, new DriveRouteListAdapter.ListGo() {
            @Override
            public void go(PoiBean poi) {
                endPoint = poi;
                to.clear();
                to.add(new NaviLatLng(poi.getLatitude(), poi.getLongitude()));
                Tools.ShowToastTemporary(context, "GO");
                // 启动导航界面
                Bundle bundle = new Bundle();
                // Like the pager's go: the car position first, the phone position as fallback.
                PoiBean startPoint = new PoiBean();
                AMapLocation location = BaseApplication.myAMapLocation;
                if (null != BaseApplication.carLocationInfo) {
                    startPoint.setLatitude(BaseApplication.carLocationInfo.getLatitude());
                    startPoint.setLongitude(BaseApplication.carLocationInfo.getLongitude());
                } else if (null != location) {
                    startPoint.setLatitude(location.getLatitude());
                    startPoint.setLongitude(location.getLongitude());
                }
                bundle.putSerializable("startPoint", startPoint);
                bundle.putSerializable("endPoint", endPoint);
                ScreenSwitch.startActivity(context, SimpleNaviRouteActivity.class, bundle);
            }
        });
        list_type.setAdapter(typeAdapter);
        // One adapter serves both lists so the animated copy shows exactly the rows of the real
        // list.
        list_type_animotion.setAdapter(typeAdapter);
    }

    public void render(Marker marker, View view) {
    }


    /**
     * 自定义Marker覆盖物
     */
    private BitmapDescriptor getMarker(boolean isSelected, int position) {
        // Inflates a fresh marker view on every call and turns it into a bitmap, so changing a
        // marker's look means building a new descriptor.
        View view = LayoutInflater.from(context).inflate(R.layout.drive_route_marker, null);
        TextView marker = (TextView) view.findViewById(R.id.marker);
        // Labels are 1-based: position 0 shows "1", position 2 shows "3".
        marker.setText("" + (position + 1));
        if (isSelected) {
            marker.setBackgroundResource(R.mipmap.marke_per);
        } else {
            marker.setBackgroundResource(R.mipmap.marke_nor);
        }
        return BitmapDescriptorFactory
                .fromView(view);
    }

    /**
     * Marker弹跳动画
     */
    public void jumpPoint(final Marker marker) {
        // Drops the marker from 100 pixels above its spot back onto it with a bounce over 1500 ms,
        // moving it once per frame through a handler loop.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng target = marker.getPosition();
        Point startPoint = proj.toScreenLocation(target);
        // Negative y moves the screen point upward; it is converted back to map coordinates so the
        // start works at any zoom.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time over 1500 ms gives the input fraction; at 750 ms the input is 0.5
                // and the bounce curve maps it to t.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend between start and target: t = 0 puts the marker 100 px up, and t =
                // 1 puts it on its own position.
                double lng = t * target.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * target.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Re-posts itself about every 16 ms until t reaches 1.0, then the loop ends.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 移动Marker位置
     */
    private void moveToCenter(final int index) {
        // Runs 100 ms later on the shared main handler. index is final and captured at call time,
        // and the runnable does nothing until markerlst has been filled.
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == markerlst) return;
                // Keeps the user's current zoom and only recentres, over 500 ms, on the chosen
                // marker.
                float currentZoom = aMap.getCameraPosition().zoom;
                // index comes from the pager's folded position or from 0, so it stays within
                // markerlst for a non-empty list.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlst.get(index).getPosition(), currentZoom), 500, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // After the camera stops, each marker gets a new icon: the chosen one is
                        // highlighted and drawn above the others, and the rest get the normal
                        // icon.
                        for (int i = 0; i < markerlst.size(); i++) {
                            if (index == i) {
                                markerlst.get(i).setIcon(getMarker(true, i));
                                markerlst.get(i).setToTop();
                            } else {
                                markerlst.get(i).setIcon(getMarker(false, i));
                            }
                            markerlst.get(i).isPerspective();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }, 100);
    }

    /**
     * 地图加载完成监听
     */
    private AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // The top bar and pager slide in 200 ms after load, while markers are added right away
            // with marker 0 selected.
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showViewTop();
                    showViewPager();
                }
            }, 200);
            if (null != aMap) {
                addMarkersToMap(0);
                // Centres on the first point, matching the pager's starting page, which folds to
                // 0.
                moveToCenter(0);
            }
        }
    };

    /**
     * 点击Mark监听
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returns true only for a marker from markerlst, which consumes the click; any other
            // marker gets false, and the map's default handling runs.
            boolean isClick = false;
            if (null != aMap) {
                int index = -1;
                // Linear search by equality; a marker matching none of markerlst leaves index at
                // -1.
                for (int i = 0; i < markerlst.size(); i++) {
                    if (marker.equals(markerlst.get(i))) {
                        index = i;
                    }
                }
                if (-1 != index) {
                    // Jumps to the base lap plus the index, e.g. 3 points and marker 1 give page
                    // 151, and 151 % 3 = 1. onPageSelected then recentres the camera and
                    // highlights the marker.
                    viewpager.setCurrentItem(listPOI.size() * 50 + index);
                    isClick = true;
                }
            }
            return isClick;
        }
    };

    /**
     * 点击InfoWindow监听
     */
    private AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {

        }
    };

    /**
     * 点击Map监听
     */
    private AMap.OnMapClickListener onMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latlng) {
            // Toggles the map overlays: a visible top bar means both the bar and the pager slide
            // out, otherwise both slide in.
            if (linear_top.isShown()) {
                dismissTop();
                dismissViewpager();
            } else {
                showViewTop();
                showViewPager();
            }
        }
    };

    private PoiBean endPoint = null;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.image_back:
                ScreenSwitch.finishNormal(context);
                break;
            case R.id.tv_list:
                // list_type becomes visible only 200 ms after the list's in-animation ends, so
                // this reads true only in list mode.
                if (list_type.isShown()) {
                    // Leaving list mode: the list slides out, its out-listener brings the pager
                    // back, and the toggle changes back to its list label and icon.
                    dismissView();
                    Drawable drawable = getResources().getDrawable(R.mipmap.list);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_list.setCompoundDrawables(drawable, null, null, null);
                    tv_list.setText("列表");
                } else {
                    // Entering list mode: the list slides in while the pager slides out, and the
                    // toggle now offers the way back to the map.
                    showView();
                    dismissViewpager();
                    Drawable drawable = getResources().getDrawable(R.mipmap.list_map);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_list.setCompoundDrawables(drawable, null, null, null);
                    tv_list.setText("地图");
                }

                break;
            case R.id.tv_selected:
                // Tapping the selected-title text leaves the screen just like the back image.
                ScreenSwitch.finishNormal(context);
                break;

        }
    }


    /**
     * 语音交互播报
     */
    private AMapNaviListener mAmapNaviListener;

    /**
     * Builds the navigation listener on first call and returns the same instance afterwards.
     */
    private AMapNaviListener getAMapNaviListener() {
        if (null == mAmapNaviListener) {
            mAmapNaviListener = new AMapNaviListener() {
                @Override
                public void onInitNaviSuccess() {
                }

                @Override
                public void onInitNaviFailure() {
                }

                @Override
                public void onStartNavi(int i) {

                }

                @Override
                public void onTrafficStatusUpdate() {

                }

                @Override
                public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                }

                @Override
                public void onGetNavigationText(int i, String s) {
                    /**
                     * 导航信息会在这个回调中实时返回
                     */
                    Tools.Log(s);

                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onArriveDestination() {

                }

                @Override
                public void onCalculateRouteSuccess() {
                    // On a successful route it speaks a message and opens NaviRouteActivity, with
                    // the car position as start and the endPoint saved by the last go callback as
                    // destination.
                    new TtsDemo(context).say("路径规划成功");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("startPoint", BaseApplication.carLocationInfo);
                    bundle.putSerializable("endPoint", endPoint);
                    ScreenSwitch.startActivity(context, NaviRouteActivity.class, bundle);
                }

                @Override
                public void onCalculateRouteFailure(int i) {
                    // A failed route is only announced by speech; the screen stays as it is.
                    new TtsDemo(context).say("路径规划失败");
                }

                @Override
                public void onReCalculateRouteForYaw() {

                }

                @Override
                public void onReCalculateRouteForTrafficJam() {

                }

                @Override
                public void onArrivedWayPoint(int i) {

                }

                @Override
                public void onGpsOpenStatus(boolean b) {

                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {

                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

                }
            };
        }
        return mAmapNaviListener;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mapView is null when onCreate finished early, so each MapView lifecycle call is guarded.
        if (null != mapView)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapView)
            mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state goes into the same bundle that initMap hands back to
        // mapView.onCreate.
        if (null != mapView)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            // The MapView is destroyed first and the field cleared so that no later lifecycle call
            // reaches it.
            mapView.onDestroy();
            mapView = null;
        }
        // getAMapNaviListener never returns null, so this branch always clears the field.
        if (null != getAMapNaviListener()) {
            mAmapNaviListener = null;
        }

        if (null != context) {
            finish();
            context = null;
        }
    }

    /**
     * 页面出入动画
     */
    private void initAnimation() {
        // The same slide resources are loaded twice so the list and the pager each own an
        // Animation instance with its own listener.
        animDrownOutList = AnimationUtils.loadAnimation(context, R.anim.push_drown_out);
        animDrownInList = AnimationUtils.loadAnimation(context, R.anim.push_drown_in);
        animDrownOutViewPager = AnimationUtils.loadAnimation(context, R.anim.push_drown_out);
        animDrownInViewPager = AnimationUtils.loadAnimation(context, R.anim.push_drown_in);
        animTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
        animTopOut = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
        // In each listener the start callback fixes the view's visibility while it moves, and the
        // end callback posts the final visibility through the main handler.
        animDrownInList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                list_type.setVisibility(View.GONE);
                list_type_animotion.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 200 ms after the list slides in, the real list replaces the animated copy and
                // the pager is hidden.
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_type.setVisibility(View.VISIBLE);
                        list_type_animotion.setVisibility(View.GONE);
                        viewpager.setVisibility(View.GONE);
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animDrownOutList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                list_type.setVisibility(View.GONE);
                list_type_animotion.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the list has slid out, both lists are hidden and the pager is made visible
                // and slid back in.
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_type.setVisibility(View.GONE);
                        list_type_animotion.setVisibility(View.GONE);
                        viewpager.setVisibility(View.VISIBLE);
                        showViewPager();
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
                linear_top.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linear_top.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                linear_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linear_top.setVisibility(View.GONE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animDrownInViewPager.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewpager.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animDrownOutViewPager.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewpager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setVisibility(View.GONE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showViewTop() {
        // Each show and dismiss sets the duration to 500 ms, overriding the animation resource,
        // before starting.
        animTopIn.setDuration(500);
        // The bar stays invisible while sliding in; the in-listener's end callback makes it
        // visible.
        linear_top.setVisibility(View.INVISIBLE);
        linear_top.startAnimation(animTopIn);
    }

    private void dismissTop() {
        animTopOut.setDuration(500);
        // The out-listener's start callback makes the bar visible again for the slide, and its end
        // callback sets it back to GONE.
        linear_top.setVisibility(View.GONE);
        linear_top.startAnimation(animTopOut);
    }

    /**
     * viewpager页面出入动画
     */
    private void showViewPager() {
        animDrownInViewPager.setDuration(500);
        // Same pattern as the top bar: invisible during the slide, made visible by the listener
        // when it ends.
        viewpager.setVisibility(View.INVISIBLE);
        viewpager.startAnimation(animDrownInViewPager);
    }

    private void dismissViewpager() {
        animDrownOutViewPager.setDuration(500);
        // The out-listener's start callback makes the pager visible for the slide, and its end
        // callback hides it with GONE.
        viewpager.setVisibility(View.INVISIBLE);
        viewpager.startAnimation(animDrownOutViewPager);
    }

    /**
     * 列表页面出入动画
     */
    private void showView() {
        animDrownInList.setDuration(500);
        // The animated copy plays the slide; the real list is only shown by the in-listener after
        // the animation ends.
        list_type_animotion.setVisibility(View.VISIBLE);
        list_type_animotion.startAnimation(animDrownInList);
    }

    private void dismissView() {
        animDrownOutList.setDuration(500);
        // The real list is hidden at once, and the copy plays the slide-out in its place.
        list_type.setVisibility(View.GONE);
        list_type_animotion.setVisibility(View.VISIBLE);
        list_type_animotion.startAnimation(animDrownOutList);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in list mode returns to map mode, like the list toggle, instead of leaving;
        // otherwise the screen finishes. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list_type.isShown()) {
                dismissView();
                Drawable drawable = getResources().getDrawable(R.mipmap.list);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_list.setCompoundDrawables(drawable, null, null, null);
                tv_list.setText("列表");
            } else {
                ScreenSwitch.finishNormal(context);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
