/*
 * Lets the user pick one of six driving route strategies and reopens the route screen only if the
 * pick changed. onCreate reads the current strategy and the start and end points from the intent.
 * initView binds six images that line up by index with the types array, and initData highlights
 * the image whose constant equals type. A tap on an image only updates type and the highlight.
 * Both the back image and the hardware back key compare type with initialType and either just
 * close this screen or restart SimpleNaviRouteActivity with the new strategy.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.navi.AMapNavi;
import com.base.BaseActivity;
import com.bean.PoiBean;
import com.utils.ScreenSwitch;

/**
 * 路线偏好页面
 */
public class PreferenceWayActivity extends BaseActivity {


    /**
     * Holds this activity for the ScreenSwitch calls; onDestroy sets it back to null.
     */
    private PreferenceWayActivity context;

    private ImageView image_back;
    /**
     * imageViews[i] pairs with types[i], and slots 0 to 5 are bound to image_0 to image_5, so the
     * two arrays must keep the same order; for example, tapping image_1 sets type to
     * DrivingDefault.
     */
    private ImageView[] imageViews = new ImageView[6];

    private int type;
    private int[] types = {AMapNavi.DrivingNoExpressways, AMapNavi.DrivingDefault, AMapNavi.DrivingSaveMoney, AMapNavi.DrivingShortDistance, AMapNavi.DrivingAvoidCongestion, AMapNavi.DrivingFastestTime};
    /**
     * Snapshot of the incoming strategy; leaving the screen compares type against it to decide
     * whether the route must be rebuilt.
     */
    private int initialType;
    private PoiBean startPoint;
    private PoiBean endPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_way);
        context = this;
        // With no "type" extra this falls back to DrivingDefault, which highlights image_1.
        type = getIntent().getIntExtra("type", AMapNavi.DrivingDefault);
        initialType = type;
        // The intent must carry an extras bundle, because getExtras() is dereferenced here without
        // a check.
        startPoint = (PoiBean) getIntent().getExtras().getSerializable("startPoint");
        endPoint = (PoiBean) getIntent().getExtras().getSerializable("endPoint");
        // Without both endpoints there is nothing to route, so the screen closes before any view
        // is bound.
        if (startPoint != null && endPoint != null) {
            initView();
            initData();
        } else {
            ScreenSwitch.finishNormal(context);
        }
    }

    /**
     * If type matches no entry in types, every image shows the unselected icon.
     */
    private void initData() {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                imageViews[i].setImageResource(R.mipmap.way_seletcted_per);
            } else {
                imageViews[i].setImageResource(R.mipmap.way_selected_nor);
            }
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        imageViews[0] = (ImageView) findViewById(R.id.image_0);
        imageViews[1] = (ImageView) findViewById(R.id.image_1);
        imageViews[2] = (ImageView) findViewById(R.id.image_2);
        imageViews[3] = (ImageView) findViewById(R.id.image_3);
        imageViews[4] = (ImageView) findViewById(R.id.image_4);
        imageViews[5] = (ImageView) findViewById(R.id.image_5);
        for (int i = 0; i < imageViews.length; i++) {
            final int index = i;
            // Each listener captures its own index through the final copy; a tap selects that
            // image, resets the other five and stores the matching constant in type without
            // leaving the screen.
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < imageViews.length; j++) {
                        if (j == index) {
                            imageViews[j].setImageResource(R.mipmap.way_seletcted_per);
                            type = types[j];
                        } else {
                            imageViews[j].setImageResource(R.mipmap.way_selected_nor);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                if (type == initialType) {
                    ScreenSwitch.finishNormal(context);
                } else {
                    // Closes the route screen that is already open, if its static context is set,
                    // so that only the fresh one started below remains; the bundle keys match the
                    // ones onCreate reads.
                    if (SimpleNaviRouteActivity.context != null) {
                        ScreenSwitch.finishNormal(SimpleNaviRouteActivity.context);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putSerializable("startPoint", startPoint);
                    bundle.putSerializable("endPoint", endPoint);
                    ScreenSwitch.startActivity(context, SimpleNaviRouteActivity.class,bundle);
                    ScreenSwitch.finishNormal(context);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the back-image logic for the hardware key, so the two must change together;
        // returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == initialType) {
                ScreenSwitch.finishNormal(context);
            } else {
                if (SimpleNaviRouteActivity.context != null) {
                    ScreenSwitch.finishNormal(SimpleNaviRouteActivity.context);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putSerializable("startPoint", startPoint);
                bundle.putSerializable("endPoint", endPoint);
                ScreenSwitch.startActivity(context, SimpleNaviRouteActivity.class,bundle);
                ScreenSwitch.finishNormal(context);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check makes finish and the reset run only once.
        if (context != null) {

            finish();
            context = null;
        }
    }
}
