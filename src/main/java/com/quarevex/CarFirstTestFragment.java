/*
 * Shows the first-time entry screen for car checking, with one button that opens
 * CarHealthCheckUpsActivity. Every resume checks the session held in BaseApplication. A logged-in
 * user without binding is sent to BindingCourseActivity, and a missing user sends the app to the
 * login screen.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.BaseApplication;
import com.base.BaseFragment;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.CarHealthCheckUpsActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.R;

import java.lang.reflect.Field;

/**
 * @注释 第一次进入进入车辆检测界面 提示用户进入开启车辆检测
 */
public class CarFirstTestFragment extends BaseFragment {
    private Activity context;
    private LayoutInflater inflater;
    private View view;
    private Button btn_test;
    private TextView tv_score;

    public static CarFirstTestFragment newInstance(Bundle bundle) {
        CarFirstTestFragment newFragment = new CarFirstTestFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_car_first_test, container, false);
        initView();
        return view;
    }

    /**
     * The fragment is the button's click listener, so clicks arrive in onClick below.
     */
    private void initView() {
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        btn_test = (Button) view.findViewById(R.id.btn_test);
        btn_test.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Tools.Log("结束onDestroy=" + this.getClass().getName());
    }

    @Override
    public void onStop() {
        Tools.Log("结束onStop=" + this.getClass().getName());
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so coming back while still unbound opens the binding screen
        // again.
        if (BaseApplication.user != null) {// 已经登录
            if (!BaseApplication.user.isBinding()) // 跳转至绑定课程页面
                ScreenSwitch.startActivity(context,
                        BindingCourseActivity.class, null);
        } else {// 未登录状态
            // With no user, login opens with CLEAR_TOP and a fade transition, finishAll is passed
            // LoginActivity, and finishNormal then closes the host activity.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            BaseApplication.finishAll(LoginActivity.class);
            ScreenSwitch.finishNormal(context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Through reflection, sets the support Fragment's private mChildFragmentManager to
            // null after detach, so the field no longer holds the manager tied to the old host. A
            // missing field or an access failure is rethrown as a RuntimeException.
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
            case R.id.btn_test:
                ScreenSwitch.startActivity(context, CarHealthCheckUpsActivity.class, null);
                break;
            default:
                break;
        }
    }

}
