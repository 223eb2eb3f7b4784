/*
 * Bundles the photo panel model and the car-condition panel model of one screen, both built over
 * the same activity and view, and forwards each resume to them in that order. Push messages are
 * sorted by a code parsed from their JSON: 005 hands the message to the photo model and then
 * refreshes the photos, 006 makes the car panel reread its newest stored row, and any other code
 * is ignored.
 */
package com.model;

import android.app.Activity;
import android.view.View;

import com.db.IlinDbHelper;
import com.utils.JsonParse.JsonParser;
import com.utils.LogUtils;

import org.json.JSONException;

public class CarVideoFragmentModel {
    private static final String TAG = "CarVideoFragmentModel";

    /**
     * The helper field is static, so each new instance overwrites the value seen by all instances.
     */
    private Activity mActivity;
    private static IlinDbHelper mIlinDbHelper;
    private CarVideoFragemntPhotoModel mCarVideoFragemntPhotoModel;
    private CarVideoFragmentCarMessageModel mCarVideoFragmentCarMessageModel;

    public CarVideoFragmentModel(Activity activity, View view) {
        mActivity = activity;
        mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
        mCarVideoFragemntPhotoModel = new CarVideoFragemntPhotoModel(activity, view);
        mCarVideoFragmentCarMessageModel = new CarVideoFragmentCarMessageModel(activity, view);
    }

    public void onResume() {
        mCarVideoFragemntPhotoModel.onResume();
        mCarVideoFragmentCarMessageModel.onResume();
    }

    private void acceptePhotoMessage(){
        mCarVideoFragemntPhotoModel.acceptePhotoMessage();
    }

    private void accepteCarMessage(){
        mCarVideoFragmentCarMessageModel.accepteCarMessage();
    }




    public void acceptePushMessage(String message){
        LogUtils.v(TAG,"push message = "+message);
        try {
            // A message that is not valid JSON throws JSONException, which is printed, and the
            // message is dropped.
            String code = JsonParser.getBaiDuPushCode(message.trim());
            if("005".equals(code)) {//005照片消息，006车况信息
                mCarVideoFragemntPhotoModel.accepteMessage(message);
                acceptePhotoMessage();
            }else if("006".equals(code)) {
                accepteCarMessage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
