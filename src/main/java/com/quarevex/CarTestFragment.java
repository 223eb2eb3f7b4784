/*
 * Hosts the car check screen, whose views and data are handled by CarTestFragmentModel, built and
 * initialised in onCreateView. On each resume the model is refreshed only for a logged-in user
 * with binding. An unbound user is sent to BindingCourseActivity, and a missing user is sent to
 * the login screen.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseApplication;
import com.base.BaseFragment;
import com.model.CarTestFragmentModel;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.R;

import java.lang.reflect.Field;

/**
 * @注释 车辆检测界面
 */
public class CarTestFragment extends BaseFragment {
    private static final String TAG = "CarTestFragment";
    private Activity context;
    private View view;

    private CarTestFragmentModel mCarTestFragmentModel;

    /**
     * 页面是否可见
     */
    private boolean isSee;

    public static CarTestFragment newInstance(Bundle bundle) {
        CarTestFragment newFragment = new CarTestFragment();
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
        view = inflater.inflate(R.layout.fragment_car_test, container, false);
        mCarTestFragmentModel = new CarTestFragmentModel(getActivity(), view);
        mCarTestFragmentModel.init();
        return view;
    }


    @Override
    public void onDestroy() {
        isSee = false;
        super.onDestroy();
        LogUtils.v(TAG, "结束onDestroy=" + this.getClass().getName());
    }

    @Override
    public void onStop() {
        isSee = false;
        LogUtils.v(TAG, "结束onStop=" + this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is true from here until onStop or onDestroy sets it back to false.
        isSee = true;
        if (BaseApplication.user != null) {// 已经登录
            if (BaseApplication.user.isBinding()) {
                // The model is created in onCreateView, which runs before the first onResume, so
                // it is set by this point.
                mCarTestFragmentModel.onResume();
            } else // 跳转至绑定课程页面
                ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
        } else {// 未登录状态
            // No user: open login with CLEAR_TOP and a fade, ask BaseApplication to finish
            // activities with LoginActivity passed, then close the host activity.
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
            // Same reflective reset of the private child fragment manager as the other screens,
            // but here a missing field or an access failure is only printed, not thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
