/*
 * Shows three light controls (headlamps, width lamps, hazard lights), lets each controllable one
 * be toggled, and posts all three states to a server. onCreateView binds the views, then initData
 * seeds each item's state and reference value and paints the buttons. Each tap flips one state and
 * calls checkIsChange, which lists the items that differ from their reference and enables the
 * commit button only when there is at least one. The hazard button at index 2 also swaps its icon
 * between pressed and raised images.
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
import android.widget.RelativeLayout;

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

/**
 * 灯光控制界面
 */
public class ControlLightFragment extends BaseFragment {


    private FragmentActivity context;
    private boolean isSee;

    private LayoutInflater inflater;
    private View view;

    private Button btn_commit;//提交按钮


    private ImageView image_car, image_light2;//车的图标

    /**
     * Index 0 headlamps, 1 width lamps, 2 hazard lights; the same index is used in states, normal,
     * checkIsChange and postToService.
     */
    private RelativeLayout[] lightButtons = new RelativeLayout[3];//控制按钮

    /**
     * Current state per item, seeded by initData and flipped by the click listeners.
     */
    private CarControlState[] states = new CarControlState[3];//控制项信息
    /**
     * 每一个控制项的正常状态
     */
    private boolean[] normal = new boolean[3];

    /**
     * Action texts of the items whose state differs from their reference, rebuilt by checkIsChange
     * and shown in the commit dialog.
     */
    private List<String> listMsg = new ArrayList<>();

    /**
     * Latest commit dialog, kept so the failure callback can close it.
     */
    private Dialog commitDialog;

    /**
     * 获取实例
     */
    public static ControlLightFragment newInstance(Bundle args) {
        ControlLightFragment fragment = new ControlLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_light, container, false);//关联布局
        // initView runs first because initData paints lightButtons and image_light2, which stay
        // null until initView binds them.
        initView();//初始化界面
        initData();//初始化数据
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        for (int i = 0; i < 3; i++) {
            // Both flags start equal: true for indices 0 and 2, false for index 1. normal copies
            // the same value, so nothing counts as changed at startup.
            CarControlState state = new CarControlState(i % 2 == 0, i % 2 == 0);
            normal[i] = i % 2 == 0;
            states[i] = state;
        }

        // Controllable items show the pressed image when restricted and the raised one otherwise;
        // unlike the door screen, an item that cannot be controlled also gets the raised image
        // rather than an error image. Index 2 also sets the hazard icon to match.
        for (int i = 0; i < lightButtons.length; i++) {
            //状态(true为限制参数，false表示正常)
            if (states[i].isCanControl()) {//是否为可控制状态
                if (states[i].isState()) {//是否为限制状态
                    lightButtons[i].setBackgroundResource(R.mipmap.control_btn_bg_down);
                    if (i == 2) {
                        image_light2.setImageResource(R.mipmap.control_shuang_shan_down);
                    }
                } else {
                    lightButtons[i].setBackgroundResource(R.mipmap.control_btn_bg_up);
                    if (i == 2) {
                        image_light2.setImageResource(R.mipmap.control_shuang_shan_up);
                    }
                }
            } else {
                lightButtons[i].setBackgroundResource(R.mipmap.control_btn_bg_up);
            }
        }
    }

    /**
     * 初始化界面
     */
    @SuppressWarnings("WrongConstant")
    private void initView() {
        image_car = (ImageView) view.findViewById(R.id.image_car);
        lightButtons[0] = (RelativeLayout) view.findViewById(R.id.rela_light0);//灯光控制0
        lightButtons[1] = (RelativeLayout) view.findViewById(R.id.rela_light1);//灯光控制1
        lightButtons[2] = (RelativeLayout) view.findViewById(R.id.rela_light2);//灯光控制2

        ImageView image_light0 = (ImageView) view.findViewById(R.id.image_light0);
        ImageView image_light1 = (ImageView) view.findViewById(R.id.image_light1);
        image_light2 = (ImageView) view.findViewById(R.id.image_light2);

        // Each listener keeps its own final index; a tap on a controllable item flips its state,
        // repaints it and recounts, and a second tap returns it to the reference.
        for (int i = 0; i < lightButtons.length; i++) {
            final int index = i;
            lightButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //状态(true为限制参数，false表示正常)
                    if (states[index].isCanControl()) {//是否为可控制状态
                        if (states[index].isState()) {//是否为限制状态
                            //如果当前是限制状态
                            states[index].setState(false);
                            lightButtons[index].setBackgroundResource(R.mipmap.control_btn_bg_up);
                            checkIsChange();
                            // Only the hazard item has an icon that follows its state.
                            if (index == 2) {
                                image_light2.setImageResource(R.mipmap.control_shuang_shan_up);
                            }
                        } else {
                            //正常状态
                            states[index].setState(true);
                            lightButtons[index].setBackgroundResource(R.mipmap.control_btn_bg_down);
                            checkIsChange();
                            if (index == 2) {
                                image_light2.setImageResource(R.mipmap.control_shuang_shan_down);
                            }
                        }
                    } else {
                        // Items that cannot be controlled stay as they are and only show a toast.
                        Tools.ShowToast(context, "您的车子不支持这样的操作");
                    }
                }
            });
        }

        // The commit button starts greyed with no handler; checkIsChange turns it on.
        btn_commit = (Button) view.findViewById(R.id.btn_commit);//提交按钮
        btn_commit.setBackgroundResource(R.drawable.car_health_load);
        btn_commit.setText("请选择操作项");

    }

    /**
     * 检测控制值是否被改变
     */
    private void checkIsChange() {
        // Rebuilt on each call so the list matches the current states rather than the tap history.
        listMsg.clear();
        int changeCount = 0;//改变项数
        for (int i = 0; i < states.length; i++) {
            String msg = "";
            // Text depends on the reference value: true yields the open message, false the close
            // message. Example: headlamp reference is true; one tap sets its state to false, so
            // the open-headlamp text is added and the button shows execute (1) items.
            if (normal[i] != states[i].isState()) {//如果states[i].isState()状态为false，表示的是打开状态，true表示关闭状态
                switch (i) {
                    case 0://大灯
                        msg = normal[i] ? "打开大灯" : "关闭大灯";
                        break;
                    case 1://示宽灯
                        msg = normal[i] ? "打开示宽灯" : "关闭示宽灯";
                        break;
                    case 2://双闪灯
                        msg = normal[i] ? "打开双闪灯" : "关闭双闪灯";
                        break;
                    default:
                        break;
                }
                listMsg.add(msg);
                changeCount++;
            }
        }
        // Zero changes removes the click handler, so an empty list is never submitted.
        if (changeCount > 0) {
            btn_commit.setBackgroundResource(R.drawable.shape_corners_button_blue);
            btn_commit.setText("执行操作(" + changeCount + ")项");
            btn_commit.setOnClickListener(this);
        } else {
            btn_commit.setBackgroundResource(R.drawable.car_health_load);
            btn_commit.setText("请选择操作项");
            btn_commit.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        isSee = false;
        super.onDestroy();
        Tools.Log("结束onDestroy=" + getClass().getName());
    }

    @Override
    public void onStop() {
        // isSee is false after stop or destroy and true after resume.
        isSee = false;
        Tools.Log("结束onStop=" + getClass().getName());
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
            // Resets the support Fragment's private child fragment manager by reflection after
            // detach; a missing or inaccessible field is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        switch (v.getId()) {
            case R.id.btn_commit://提交按钮

                // Shows the same kind of action-list dialog as the door screen, filled from
                // listMsg.
                final Dialog dialog = MyDialog.getInstance().getControlDoorWindowDialog(context, listMsg);
                dialog.show();
                commitDialog = dialog;
                //使其在30秒后关闭
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Auto-dismiss after 30000 ms if the dialog is still open; on success this
                        // is the only thing that closes it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 30 * 1000);

                postToService();

                break;
        }
    }

    /**
     * 提交服务器端
     * headLamp　大灯
     * widthLamp　示宽灯
     * doubleLamp　双闪灯
     */
    private void postToService() {
        try {
            Map<String, Object> map = new HashMap<>();
            // All three current states are sent whether changed or not.
            map.put("headLamp", states[0].isState());
            map.put("widthLamp", states[1].isState());
            map.put("doubleLamp", states[2].isState());

            NetWorkUtils.postToService(context, "https://203.0.113.10:8080/ilin-client/menu-file", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    Tools.Log("NetWorkUtils", "result=" + result.toString());
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    Tools.Log("NetWorkUtils", "e=" + error.toString() + ",s=" + msg);
                    // Failure closes the latest dialog and asks the user to retry; success is only
                    // logged.
                    if (commitDialog != null && commitDialog.isShowing()) {
                        commitDialog.dismiss();
                    }
                    Tools.ShowToast(context, "操作失败，请重试");
                }

                @Override
                public void onCancelled(Exception e) {

                }

                @Override
                public void onLoading(int count, int current, long total) {

                }

                @Override
                public void onStart(long total) {

                }
            });
        } catch (Exception e) {
            // Errors thrown while building or sending the request are shown as a short toast with
            // the exception text.
            e.printStackTrace();
            Tools.ShowToastTemporary(context, "错误=" + e.toString());
        }
    }

}
