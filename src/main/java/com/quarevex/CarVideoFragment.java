/*
 * Hosts the teaching video screen, which is handled by CarVideoFragmentModel. From onCreateView
 * until onDestroy, the fragment is registered in BaseApplication.messages so pushed messages reach
 * accepteMessage. Resume applies the same session check as the car check screens and refreshes the
 * model only for a bound user. When the user's OBD flag is 1, the scroll view is shown and the
 * hint is hidden.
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
import com.model.CarVideoFragmentModel;
import com.utils.ScreenSwitch;
import com.utils.Tools;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.R;

import java.lang.reflect.Field;

/**
 * @注释 教学视频界面
 */
public class CarVideoFragment extends BaseFragment {
    private static final String TAG = "CarVideoFragment";

    private Activity context;
    private View view;
    CarVideoFragmentModel mCarVideoFragmentModel;

    public static CarVideoFragment newInstance(Bundle bundle) {
        CarVideoFragment newFragment = new CarVideoFragment();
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
        view = inflater.inflate(R.layout.fragment_car_video, container, false);
        mCarVideoFragmentModel = new CarVideoFragmentModel(context, view);
        // This registration pairs with the removal in onDestroy; without that removal, the shared
        // list would keep this fragment after it is destroyed.
        BaseApplication.messages.add(this); // 接收推送消息
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.messages.remove(this);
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
        if (BaseApplication.user != null) {// 已经登录
            if (BaseApplication.user.isBinding()) {
                mCarVideoFragmentModel.onResume();
            } else // 跳转至绑定课程页面
                ScreenSwitch.startActivity(context, BindingCourseActivity.class, null);
            // This view adjustment runs for any logged-in user, bound or not, even after the
            // binding screen may already have been started. Either view may be missing from the
            // layout, hence the null checks. Any flag other than 1 leaves both views as the layout
            // set them.
            View downScrollView = view.findViewById(R.id.downScrollView);
            if (BaseApplication.user.getObdFlag() == 1) {
                if (downScrollView != null) downScrollView.setVisibility(View.VISIBLE);
                View hintView = view.findViewById(R.id.txt_hint);
                if (hintView != null) hintView.setVisibility(View.GONE);
            }
        } else {// 未登录状态
            // No user: open login with CLEAR_TOP and a fade, then close the host activity.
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
            // Reflection clears the private child fragment manager after detach; a missing field
            // or an access failure is rethrown as a RuntimeException.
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
     * Push messages go to the model, which routes photo ("005") and car-condition ("006") pushes.
     */
    @Override
    public void accepteMessage(String message) {
        mCarVideoFragmentModel.acceptePushMessage(message);
    }

    @Override
    public void onClick(View v) {
    }
}
