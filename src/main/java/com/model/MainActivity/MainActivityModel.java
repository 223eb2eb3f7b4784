/*
 * Groups the main screen's models behind one object. The constructor builds the sliding menu model
 * and gets the shared update and SIM check models, and the public methods forward to them. Build
 * it first, call init once, and then the resume and menu methods may follow.
 */
package com.model.MainActivity;

import android.app.Activity;

import com.model.UpdateVersionModel;

public class MainActivityModel {

    private static final String TAG = "MainActivityModel";

    private Activity mActivity;

    private UpdateVersionModel mUpdateVersionModel;//升级相关

    private MainActivitySlidingModel mMainActivitySlidingModel;

    private CheckSimCardModel mCheckSimCardModel;

    public MainActivityModel(Activity activity) {
        this.mActivity = activity;
        // The sliding model is created before getInstance because the SIM model keeps it to
        // refresh the menu list after a successful check.
        mMainActivitySlidingModel = new MainActivitySlidingModel(mActivity);
        mUpdateVersionModel = UpdateVersionModel.getInstance(mActivity);
        mCheckSimCardModel = CheckSimCardModel.getInstance(mActivity, mMainActivitySlidingModel);
    }

    public void init() {
        // Init starts the update request, sets up the sliding menu and then starts the SIM check.
        mUpdateVersionModel.requestData();
        mMainActivitySlidingModel.initSlidingMenu();
        mCheckSimCardModel.requestData();
    }

    public void onResume() {
        if (null != mMainActivitySlidingModel) {
            mMainActivitySlidingModel.onResume();
        }
    }

    public void showSlidingMenu() {
        mMainActivitySlidingModel.showSlidingMenu();
    }

    public void dismissSlidingMenu() {
        mMainActivitySlidingModel.dismissSlidingMenu();
    }

    public boolean isShow() {
        return mMainActivitySlidingModel.isShow();
    }

    public void refreshSlidingMenuHeader() {
        mMainActivitySlidingModel.refreshSlidingMenuHeader();
    }

    public void requestCheckSim() {
        // If a SIM check is already pending, this extra call is dropped.
        mCheckSimCardModel.requestData();
    }


}
