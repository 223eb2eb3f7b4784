/*
 * Runs a car remote-control screen where the user toggles the engine and steps fan speed and cabin
 * temperature, and the fragment lists each setting that differs from its starting values before
 * sending them to a server. initView binds five control TextViews whose click handlers change
 * three CarControlState objects. Each handler then calls checkIsChange, which rebuilds the pending
 * list, refreshes the labels and arms or disarms the commit button. Pressing commit opens a dialog
 * listing the pending actions, schedules its dismissal after 30 seconds and posts the three
 * current values. The state objects are created in initData, so the listeners rely on onCreateView
 * having finished before any click arrives.
 */
package com.quarevex;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CarControlState;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.Tools;
import com.dratalia.car.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlCenterFragment extends BaseFragment {

    private FragmentActivity context;
    private LayoutInflater inflater;
    private View view;
    private CarControlState windState;
    private CarControlState tempState;
    private CarControlState engineState;
    /**
     * isEngine, windSpeed and temperature hold the baseline that checkIsChange compares the state
     * objects against; in this class only initData sets them.
     */
    private boolean isEngine;
    private float windSpeed;
    private float temperature;
    private TextView tv_temp;
    private TextView tv_wind;
    private boolean isSee;
    private ImageView image_engine_bg0;
    private ImageView image_engine_bg1;
    private Button btn_commit;
    /**
     * Pending action texts rebuilt by checkIsChange; its size drives the commit button label and
     * it is handed to the commit dialog.
     */
    private List<String> listMsg = new ArrayList<String>();

    /**
     * Latest dialog opened by onClick, kept so the failure callback can close it.
     */
    private Dialog commitDialog;
    /**
     * Index order is fixed by initView and matches the switch cases: 0 engine, 1 wind down, 2 wind
     * up, 3 temperature down, 4 temperature up.
     */
    private TextView[] textViews = new TextView[5];

    public static ControlCenterFragment newInstance(Bundle args){
        ControlCenterFragment controlCenterFragment = new ControlCenterFragment();
        controlCenterFragment.setArguments(args);
        return controlCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.inflater = inflater;
        // attachToRoot is false because the view is returned and the framework attaches it to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_center,container,false);
        // initView must run first, since initData writes textViews[0] and checkIsChange writes
        // tv_wind, tv_temp and btn_commit.
        initView();
        initData();
        return view;
    }




    private void initData() {
        isEngine = false;
        windSpeed=5;
        temperature=25.0f;
        // windState and tempState also receive the bounds read by the click handlers' limit
        // checks.
        engineState = new CarControlState(true, isEngine);
        windState = new CarControlState(true,windSpeed,1.0f,10);
        tempState = new CarControlState(temperature,true,16.0f,30.0f);
        // When the engine cannot be controlled, the icon always shows the up image whatever the
        // state says.
        if(engineState.isCanControl()) {
            if (engineState.isState()) {
                textViews[0].setBackgroundResource(R.mipmap.car_center_engine_down);
            } else {
                textViews[0].setBackgroundResource(R.mipmap.car_center_engine_up);
            }
        }else{
            textViews[0].setBackgroundResource(R.mipmap.car_center_engine_up);
        }
        // Fills the labels and sets the button from the first comparison, so the screen is
        // consistent before any click.
        checkIsChange();
    }

    private void initView() {
        image_engine_bg0 = (ImageView) view.findViewById(R.id.image_engine_bg0);
        textViews[0] = (TextView) view.findViewById(R.id.tv_engine);
        image_engine_bg1 = (ImageView) view.findViewById(R.id.image_engine_bg1);
        textViews[1] = (TextView) view.findViewById(R.id.tv_wind_down);
        textViews[2] = (TextView) view.findViewById(R.id.tv_wind_up);
        textViews[3] = (TextView) view.findViewById(R.id.temperature_down);
        textViews[4] = (TextView) view.findViewById(R.id.temperature_up);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        tv_temp = (TextView) view.findViewById(R.id.tv_temp);
        tv_wind = (TextView) view.findViewById(R.id.tv_wind);
        for(int i = 0;i<textViews.length;i++){
            // A final copy of the loop counter lets each anonymous listener keep its own index.
            final int index =i ;
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index) {
                        case 0:
                            // The engine toggle flips the state and swaps the icon in one step, so
                            // the icon always mirrors engineState after a click.
                            if (engineState.isCanControl()) {
                                if (engineState.isState()) {
                                    engineState.setState(false);
                                    textViews[0].setBackgroundResource(R.mipmap.car_center_engine_up);
                                } else {
                                    engineState.setState(true);
                                    textViews[0].setBackgroundResource(R.mipmap.car_center_engine_down);
                                }
                                checkIsChange();
                            }else{
                                Tools.ShowToast(context, "您的车子不支持这样的操作");
                            }
                            break;
                        case 1://降低风速
                            if(windState.isCanControl()) {
                                // The strict comparison stops at the bound: at the minimum the
                                // click only shows a toast, yet checkIsChange still runs and
                                // leaves the list unchanged.
                                if (windState.getWindSpeed() > windState.getMinWindSpeed()) {
                                    windState.setWindSpeed(windState.getWindSpeed() - 1.0f);
                                } else {
                                    Tools.ShowToast(context, "风速已经最小了");
                                }
                                checkIsChange();
                            }else{
                                Tools.ShowToast(context, "您的车子不支持这样的操作");
                            }
                            break;
                        case 2://升高风速
                            if(windState.isCanControl()) {
                                if (windState.getWindSpeed() < windState.getMaxWindSpeed()) {
                                    // Steps are whole units, so starting from 5 two presses give
                                    // 7; the label stays a whole number because only 1.0f is ever
                                    // added or subtracted.
                                    windState.setWindSpeed(windState.getWindSpeed() + 1.0f);
                                } else {
                                    Tools.ShowToast(context, "风速已经最大了");
                                }
                                checkIsChange();
                            }else{
                                Tools.ShowToast(context, "您的车子不支持这样的操作");
                            }
                            break;
                        case 3://降低温度
                            if(tempState.isCanControl()) {
                                // Same pattern as the wind buttons, with a one-degree step checked
                                // against the temperature bounds.
                                if (tempState.getTemperature() > tempState.getMinTemperature()) {
                                    tempState.setTemperature(tempState.getTemperature() - 1.0f);
                                } else {
                                    Tools.ShowToast(context, "空调温度已经最低了");
                                }
                                checkIsChange();
                            }else{
                                Tools.ShowToast(context, "您的车子不支持这样的操作");
                            }
                            break;
                        case 4://升高温度
                            if(tempState.isCanControl()) {
                                if (tempState.getTemperature() < tempState.getMaxTemperature()) {
                                    tempState.setTemperature(tempState.getTemperature() + 1.0f);
                                } else {
                                    Tools.ShowToast(context, "空调温度已经最高了");
                                }
                                checkIsChange();
                            }else{
                                Tools.ShowToast(context, "您的车子不支持这样的操作");
                            }
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // isSee tracks visibility; onResume sets it back to true.
        isSee = false;
        super.onDestroy();
        Tools.Log("结束onDestroy="+getClass().getName());
    }

    @Override
    public void onStop() {
        isSee = false;
        Tools.Log("结束onStop="+getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSee = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private child FragmentManager of the support Fragment by reflection after
            // detaching; if the field is missing or cannot be written, the wrapped
            // RuntimeException propagates out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 对几个方面进行检查是否有更改的
     */
    private void checkIsChange() {
        // The list is cleared and rebuilt on each call, so undoing a change removes its entry:
        // wind 5 up to 6 adds one item, back to 5 leaves none.
        listMsg.clear();
        if (engineState.isState() != isEngine){
            // The message is chosen from the baseline, so with isEngine false a changed engine
            // state always yields the start message.
            if (isEngine) {
                listMsg.add("关闭发动机");
            } else {
                listMsg.add("启动发动机");
            }
        }
        if (windState.getWindSpeed() != windSpeed){
            listMsg.add("空调调至" + windState.getWindSpeed() + "级风力");
        }
        if(!windState.isCanControl()){
            // Uncontrollable controls show a fixed placeholder label instead of a value.
            tv_wind.setText("AC");
        }else{
        // The cast truncates the float for display, e.g. 6.0f shows as "6F".
        tv_wind.setText(((int)windState.getWindSpeed())+"F");
        }
        if (tempState.getTemperature() != temperature){
            listMsg.add("空调调至" + tempState.getTemperature() + "度");
        }
        if(!tempState.isCanControl()){
            tv_temp.setText("Tc°");
        }else {
            tv_temp.setText(((int) tempState.getTemperature()) + "c°");
        }

        //进行按钮的修改
        if(listMsg.size()>0){
            btn_commit.setBackgroundResource(R.drawable.shape_corners_button_blue);
            btn_commit.setText("执行操作(" + listMsg.size() + ")项");
            // Passing this relies on BaseFragment making the fragment a click listener; the null
            // in the other branch removes the listener so an idle button does nothing.
            btn_commit.setOnClickListener(this);
        }else{
            btn_commit.setBackgroundResource(R.drawable.car_health_load);
            btn_commit.setText("请选择操作项");
            btn_commit.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit){
            // The dialog gets the live listMsg instance, which later checkIsChange calls clear and
            // refill.
            final Dialog dialog = MyDialog.getInstance().getControlDoorWindowDialog(context, listMsg);
            dialog.show();
            commitDialog = dialog;
            // The delayed task checks isShowing so a dialog already closed by a failure or by the
            // user is not dismissed again.
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            },30000);
            // The request starts right after the dialog opens; the dialog is not tied to the
            // request except through the failure callback.
            postToService();
        }
    }

    /**
     * service interface.
     */
    private void postToService(){
        try {
            Map<String, Object> params = new HashMap<>();
            // All three values are sent as strings, e.g. a wind speed of 6.0f becomes "6.0" and
            // the engine state "true" or "false".
            params.put("isEngine", String.valueOf(engineState.isState()));
            params.put("windSpeed", String.valueOf(windState.getWindSpeed()));
            params.put("temperature", String.valueOf(tempState.getTemperature()));
            // Success is only logged; a failure closes the dialog and tells the user. Neither changes
            // the baseline or the button.
            NetWorkUtils.postToService(context, "https://203.0.113.1:8080/ilin-client/menu-file", params, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    Tools.Log("NetWorkUtils", "result=" + result.toString());
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    Tools.Log("NetWorkUtils", "e=" + e.toString() + ",s=" + msg);
                    if (commitDialog != null && commitDialog.isShowing()) {
                        commitDialog.dismiss();
                    }
                    Tools.ShowToast(context, "操作失败，请重试");
                }

                @Override
                public void onStart(long total) {

                }

                @Override
                public void onLoading(int count, int current, long total) {

                }

                @Override
                public void onCancelled(Exception e) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Tools.ShowToastTemporary(context, "错误=" + ex.toString());
        }
    }

}
