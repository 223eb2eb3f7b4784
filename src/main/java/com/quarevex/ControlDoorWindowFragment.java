/*
 * Shows a panel of ten car body controls, five left-side slots (two doors, two windows, trunk) and
 * five right-side slots (two doors, two windows, sunroof), lets the user toggle those that are
 * controllable, and posts the chosen states to a server. onCreateView binds the views, then
 * initData seeds each slot's state and its reference value and paints the backgrounds. Every tap
 * flips one slot's state and calls checkIsChange, which rebuilds the list of pending actions and
 * enables the commit button only while at least one slot differs from its reference. Pressing
 * commit shows a dialog of those actions and sends all ten states.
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
 * 车门车窗控制界面
 */
public class ControlDoorWindowFragment extends BaseFragment {

    private FragmentActivity context;
    private boolean isSee;

    private LayoutInflater inflater;
    private View view;

    private Button btn_commit;//提交按钮
    /**
     * Slot views by index: on the left 0 front door, 1 rear door, 2 front window, 3 rear window, 4
     * trunk; the right uses the same indices with the sunroof at 4. The same index is used in the
     * state arrays, the reference arrays, checkIsChange and postToService.
     */
    private RelativeLayout[] rela_left = new RelativeLayout[5];
    private RelativeLayout[] rela_right = new RelativeLayout[5];
    /**
     * Current state per left slot, seeded by initData; the click listeners flip it and
     * postToService sends it.
     */
    private CarControlState[] left_states = new CarControlState[5];//控制项信息，注意：此处默认false都是打开状态
    /**
     * 每一个控制项的正常状态
     */
    private boolean[] left_normal = new boolean[5];
    /**
     * Right-side counterpart of left_states, compared against right_normal in checkIsChange.
     */
    private CarControlState[] right_states = new CarControlState[5];//控制项信息，注意：此处默认false都是打开状态
    /**
     * 每一个控制项的正常状态
     */
    private boolean[] right_normal = new boolean[5];
    /**
     * 请求的状态值
     */
    private CarControlState[] states = new CarControlState[5];

    private ImageView image_left_door_0, image_left_door_1, image_right_door_0, image_right_door_1;
    private ImageView image_left_window_0, image_left_window_1, image_right_window_0, image_right_window_1;
    private ImageView image_right_light, image_left_light;

    /**
     * Action texts built by checkIsChange, one per slot whose state differs from its reference;
     * the commit dialog is built from this list.
     */
    private List<String> listMsg = new ArrayList<>();

    /**
     * Last dialog shown by onClick, kept so the request's failure callback, which runs later, can
     * dismiss it.
     */
    private Dialog commitDialog;

    /**
     * 获取实例
     */
    public static ControlDoorWindowFragment newInstance(Bundle args) {
        ControlDoorWindowFragment fragment = new ControlDoorWindowFragment();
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
        view = inflater.inflate(R.layout.fragment_door_window, container, false);//关联布局
        // initView must run first: initData sets backgrounds on the slot views that initView looks
        // up, and those array entries are null until then.
        initView();//初始化界面
        initData();//初始化数据
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        for (int i = 0; i < 5; i++) {
            // Both constructor arguments get the same flag, so on the left the even indices 0, 2
            // and 4 start with true and 1 and 3 with false; the right side is the mirror image,
            // true only at 1 and 3.
            CarControlState left_state = new CarControlState(i % 2 == 0, i % 2 == 0);
            CarControlState right_state = new CarControlState(i % 2 != 0, i % 2 != 0);
            // The reference values equal the starting flags, so checkIsChange finds no change
            // right after setup and the commit button stays disabled.
            left_normal[i] = i % 2 == 0;
            right_normal[i] = i % 2 != 0;
            left_states[i] = left_state;
            right_states[i] = right_state;
        }

        // Background per slot: controllable and restricted gives the pressed image, controllable
        // and normal the raised image, and a slot that cannot be controlled the error image. For
        // example left index 0, seeded with true for both flags, shows the pressed image.
        for (int i = 0; i < left_states.length; i++) {
            //状态(true为限制参数，false表示正常)
            if (left_states[i].isCanControl()) {//是否为可控制状态
                if (left_states[i].isState()) {//是否为限制状态
                    rela_left[i].setBackgroundResource(R.mipmap.control_btn_bg_down);
                } else {
                    rela_left[i].setBackgroundResource(R.mipmap.control_btn_bg_up);
                }
            } else {
                rela_left[i].setBackgroundResource(R.mipmap.control_btn_bg_error);
            }
            //状态(true为限制参数，false表示正常)
            if (right_states[i].isCanControl()) {//是否为可控制状态
                if (right_states[i].isState()) {//是否为限制状态
                    rela_right[i].setBackgroundResource(R.mipmap.control_btn_bg_down);
                } else {
                    rela_right[i].setBackgroundResource(R.mipmap.control_btn_bg_up);
                }
            } else {
                rela_right[i].setBackgroundResource(R.mipmap.control_btn_bg_error);
            }
        }
    }

    /**
     * 初始化界面
     */
    @SuppressWarnings("WrongConstant")
    private void initView() {
        /**********左面************/
        rela_left[0] = (RelativeLayout) view.findViewById(R.id.rela_left_door_0);//左前门
        rela_left[1] = (RelativeLayout) view.findViewById(R.id.rela_left_door_1);//左后门
        rela_left[2] = (RelativeLayout) view.findViewById(R.id.rela_left_window_0);//左前窗户
        rela_left[3] = (RelativeLayout) view.findViewById(R.id.rela_left_window_1);//左后窗户
        rela_left[4] = (RelativeLayout) view.findViewById(R.id.rela_stern_box);//车尾箱
        /**********右面************/
        rela_right[0] = (RelativeLayout) view.findViewById(R.id.rela_right_door_0);//右前门
        rela_right[1] = (RelativeLayout) view.findViewById(R.id.rela_right_door_1);//右后门
        rela_right[2] = (RelativeLayout) view.findViewById(R.id.rela_right_window_0);//右前窗户
        rela_right[3] = (RelativeLayout) view.findViewById(R.id.rela_right_window_1);//右后窗户
        rela_right[4] = (RelativeLayout) view.findViewById(R.id.rela_sky_light);//天窗

        // The commit button starts greyed with a prompt to choose items and no click handler;
        // checkIsChange enables it.
        btn_commit = (Button) view.findViewById(R.id.btn_commit);//提交按钮
        btn_commit.setBackgroundResource(R.drawable.car_health_load);
        btn_commit.setText("请选择操作项");

        // Each listener captures its own final copy of the index, so a tap on slot i touches only
        // entry i of the matching arrays.
        for (int i = 0; i < rela_left.length; i++) {
            final int index = i;
            rela_left[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //状态(true为限制参数，false表示正常)
                    if (left_states[index].isCanControl()) {//是否为可控制状态
                        // A tap flips the restricted flag and the background together, then
                        // recounts pending changes; tapping the same slot twice restores its
                        // reference value and drops it from the list again.
                        if (left_states[index].isState()) {//是否为限制状态
                            //如果当前是限制状态
                            left_states[index].setState(false);
                            rela_left[index].setBackgroundResource(R.mipmap.control_btn_bg_up);
                            checkIsChange();
                        } else {
                            //正常状态
                            left_states[index].setState(true);
                            rela_left[index].setBackgroundResource(R.mipmap.control_btn_bg_down);
                            checkIsChange();
                        }
                    } else {
                        // Slots that cannot be controlled keep their state and only show a toast.
                        Tools.ShowToast(context, "您的车子不支持这样的操作");
                    }
                }
            });
            // Same toggle logic for the right-side slot at this index.
            rela_right[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //状态(true为限制参数，false表示正常)
                    if (right_states[index].isCanControl()) {//是否为可控制状态
                        if (right_states[index].isState()) {//是否为限制状态
                            //如果当前是限制状态
                            right_states[index].setState(false);
                            rela_right[index].setBackgroundResource(R.mipmap.control_btn_bg_up);
                            checkIsChange();
                        } else {
                            //正常状态
                            right_states[index].setState(true);
                            rela_right[index].setBackgroundResource(R.mipmap.control_btn_bg_down);
                            checkIsChange();
                        }
                    } else {
                        Tools.ShowToast(context, "您的车子不支持这样的操作");
                    }
                }
            });
        }
    }

    /**
     * 检测控制值是否被改变
     */
    private void checkIsChange() {
        // The list and count are rebuilt from scratch on every call, so they reflect the current
        // states rather than the tap history.
        listMsg.clear();
        int changeCount = 0;//改变项数
        for (int i = 0; i < left_states.length; i++) {
            String msg = "";
            // A slot counts as changed when its state differs from its reference. The text depends
            // only on the reference: false yields the close message, true the open message.
            // Example: left index 0 has reference true; one tap sets its state to false, so the
            // open-left-front-door text is added and the count becomes 1.
            if (left_normal[i] != left_states[i].isState()) {//如果left_states[i].isState()状态为false，表示的是打开状态，true表示关闭状态
                switch (i) {
                    case 0://左前门
                        if (!left_normal[i]) {
                            msg = "关闭左前门";
                        } else {
                            msg = "打开左前门";
                        }
                        break;
                    case 1://左后门
                        if (!left_normal[i]) {
                            msg = "关闭左后门";
                        } else {
                            msg = "打开左后门";
                        }
                        break;
                    case 2://左前窗
                        if (!left_normal[i]) {
                            msg = "关闭左前窗";
                        } else {
                            msg = "打开左前窗";
                        }
                        break;
                    case 3://左后窗
                        if (!left_normal[i]) {
                            msg = "关闭左后窗";
                        } else {
                            msg = "打开左后窗";
                        }
                        break;
                    case 4://车尾箱
                        if (!left_normal[i]) {
                            msg = "关闭车尾箱";
                        } else {
                            msg = "打开车尾箱";
                        }
                        break;
                    default:
                        break;
                }
                listMsg.add(msg);
                changeCount++;
            }
            // Right slots are checked in the same pass, so for each index a changed left entry is
            // listed before the right one.
            if (right_normal[i] != right_states[i].isState()) {//如果right_states[i].isState()状态为false，表示的是打开状态，true表示关闭状态
                switch (i) {
                    case 0://右前门
                        if (!right_normal[i]) {
                            msg = "关闭右前门";
                        } else {
                            msg = "打开右前门";
                        }
                        break;
                    case 1://右后门
                        if (!right_normal[i]) {
                            msg = "关闭右后门";
                        } else {
                            msg = "打开右后门";
                        }
                        break;
                    case 2://右前窗
                        if (!right_normal[i]) {
                            msg = "关闭右前窗";
                        } else {
                            msg = "打开右前窗";
                        }
                        break;
                    case 3://右后窗
                        if (!right_normal[i]) {
                            msg = "关闭右后窗";
                        } else {
                            msg = "打开右后窗";
                        }
                        break;
                    case 4://天窗
                        if (!right_normal[i]) {
                            msg = "关闭天窗";
                        } else {
                            msg = "打开天窗";
                        }
                        break;
                    default:
                        break;
                }
                listMsg.add(msg);
                changeCount++;
            }
        }
        // With changes the button turns blue, shows the count (two changed slots give execute (2)
        // items) and routes clicks to this fragment's onClick; with none it reverts and its
        // handler is removed, so an empty list cannot be submitted.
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
        // isSee tracks visibility: false after stop or destroy, true after resume.
        isSee = false;
        super.onDestroy();
        Tools.Log("结束onDestroy=" + getClass().getName());
    }

    @Override
    public void onStop() {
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
            // Clears the support Fragment's private child fragment manager through reflection
            // after detach. If the library has no field by that name or access fails, the checked
            // exception is rethrown unchecked and the detach crashes.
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

                // The dialog lists the pending action texts from listMsg as last computed by
                // checkIsChange.
                final Dialog dialog = MyDialog.getInstance().getControlDoorWindowDialog(context, listMsg);
                dialog.show();
                commitDialog = dialog;
                //使其在30秒后关闭
                BaseApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task closes the dialog after 30 * 1000 = 30000 ms unless it
                        // is already closed; on success nothing else closes it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 30 * 1000);

                // The request is sent after the dialog is shown, so the dialog stays up while it
                // runs.
                postToService();

                break;
        }
    }

    /**
     * 提交服务器端
     */
    private void postToService() {
        try {
            Map<String, Object> map = new HashMap<>();
            // All ten current states are sent, changed or not; per the comments above, true is the
            // restricted state. Keys follow the slot indices, left 0 to 4 then right 0 to 4.
            map.put("leftDoorFront", left_states[0].isState());
            map.put("leftDoorBack", left_states[1].isState());
            map.put("leftWindowFront", left_states[2].isState());
            map.put("leftWindowBack", left_states[3].isState());
            map.put("sternBox", left_states[4].isState());
            map.put("rightDoorFront", right_states[0].isState());
            map.put("rightDoorBack", right_states[1].isState());
            map.put("rightWindowFront", right_states[2].isState());
            map.put("rightWindowBack", right_states[3].isState());
            map.put("skyLight", right_states[4].isState());

            // Success is only logged, so the dialog then stays until the 30 second timer; failure
            // closes the dialog and asks the user to check the network.
            NetWorkUtils.postToService(context, "https://203.0.113.10:8080/ilin-client/menu-file", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    Tools.Log("NetWorkUtils", "result=" + result.toString());
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    Tools.Log("NetWorkUtils", "e=" + error.toString() + ",s=" + msg);
                    // Closes whichever dialog is in commitDialog at that moment, which is the
                    // latest one if commit was pressed again.
                    if (commitDialog != null && commitDialog.isShowing()) {
                        commitDialog.dismiss();
                    }
                    Tools.ShowToast(context, "操作失败，请检查网络");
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
            // Exceptions thrown while building or sending the request are caught here and shown as
            // a short toast with the exception text.
            e.printStackTrace();
            Tools.ShowToastTemporary(context, "错误=" + e.toString());
        }
    }

}
