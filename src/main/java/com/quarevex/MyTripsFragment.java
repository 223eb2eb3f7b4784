/*
 * Hosts the trips screen: newInstance stores the given arguments, onCreateView inflates the layout
 * and hands the view to a MyTripsFragmentModel, and onResume uses the shared BaseApplication.user
 * to choose between refreshing the model, opening the binding screen, or returning to login. On
 * detach it clears the support Fragment's child fragment manager field through reflection.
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
import com.model.MyTripsFragmentModel;
import com.utils.LogUtils;
import com.utils.ScreenSwitch;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.LoginActivity;
import com.dratalia.car.R;

import java.lang.reflect.Field;

/**
 * @Description 我的行程
 */

public class MyTripsFragment extends BaseFragment {
    private static final String TAG = "MyTripsFragment";

    /**
     * Cached in onCreateView and used in onResume both for navigation and as the launch context.
     */
    private Activity mActivity;
    MyTripsFragmentModel mMyTripsFragmentModel;

    public static MyTripsFragment newInstance(Bundle args) {
        MyTripsFragment fragment = new MyTripsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater  inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        // The model exists only after this runs; Android calls onCreateView before onResume, which
        // relies on this field being set.
        mMyTripsFragmentModel = new MyTripsFragmentModel(mActivity, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.v(TAG, "结束onDestroy=" + getClass().getName());
    }

    @Override
    public void onStop() {
        LogUtils.v(TAG, "结束onStop=" + getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null user means there is no session: LoginActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP and a fade transition, BaseApplication.finishAll is called with
        // LoginActivity, and the host activity is finished through ScreenSwitch.
        if(null != BaseApplication.user){
            // Only a bound user gets the model refreshed; an unbound user is sent to
            // BindingCourseActivity every time this fragment resumes.
            if(BaseApplication.user.isBinding()){
                mMyTripsFragmentModel.onResume();
            } else {
                ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);
            }
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            BaseApplication.finishAll(LoginActivity.class);
            ScreenSwitch.finishNormal(mActivity);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the private mChildFragmentManager of the support Fragment to null; a missing field
        // or denied access is rethrown as an unchecked RuntimeException, so detach fails rather
        // than continuing.
        Field childFragmentManager = null; // Use reflection
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }



}
