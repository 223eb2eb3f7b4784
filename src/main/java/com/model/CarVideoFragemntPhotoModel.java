/*
 * Drives a photo panel: it shows the latest stored photo, asks a server for the newest one, and
 * lets the user request a new shot with a cooldown. The constructor wires the views and loads from
 * the local database at once, while the host calls onResume and acceptePhotoMessage to refresh
 * from the network. A take-photo request goes out only while isTakingPhoto is false; a 200
 * response stores "take_picture_time" and starts a 60-second countdown that blocks further taps. A
 * push message of type "005" ends the countdown, saves the photo, bumps the "new_photo_count"
 * badge and shows the image. Parsing runs in AsyncTasks, and their onPostExecute updates the views
 * back on the UI thread.
 */
package com.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseApplication;
import com.db.IlinDbHelper;
import com.db.bean.PhotoMsg;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JsonParse.HttpJsonListParseResult;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.PushJsonParseResult;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.ToastUtils;
import com.utils.Tools;
import com.utils.UtilSharedPreference;
import com.view.TimerView;
import com.dratalia.car.BindingCourseActivity;
import com.dratalia.car.MediaActivity;
import com.dratalia.car.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for its own views and receives push messages as a MessageAccepteListener, so the
 * host must register it for messages and forward resume events.
 */
public class CarVideoFragemntPhotoModel implements View.OnClickListener, BaseApplication.MessageAccepteListener {

    private static final String TAG = "CarVideoFragemntPhotoModel";

    /**
     * 拍照间隔
     */
    private static final int TIME_60 = 60;

    private View mView;
    private Activity mActivity;

    private ImageView img_video;
    private TextView tv_take_picture;
    private RelativeLayout layout_image_album;
    private TextView image_num;
    private TimerView tv_time;

    private IlinDbHelper mIlinDbHelper;

    /**
     * Set in the network onStart and cleared on failure, cancel or after the response task
     * finishes, so a second tap cannot send a duplicate request while one is in flight.
     */
    private boolean isTakingPhoto = false;

    /**
     * The view must already contain the panel's ids, because init looks them up and touches the
     * database during construction.
     */
    public CarVideoFragemntPhotoModel(Activity activity, View view) {
        mActivity = activity;
        mView = view;
        mIlinDbHelper = IlinDbHelper.getInstance(activity.getApplication());
        init();
    }

    /**
     * Views are looked up first because setting listeners and loading from the database both use
     * those fields.
     */
    private void init() {
        findViewById();
        setListener();
        initDataFromDB();
    }

    /**
     * Used only when showing the server's newest photo; a failed load falls back to the
     * car_vidoe_bg placeholder, while the other displayImage calls use the loader's defaults.
     */
    public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(
            true).cacheOnDisc(true).delayBeforeLoading(200).showImageOnFail(R.mipmap.car_vidoe_bg)
            .build();

    public void findViewById() {
        img_video = (ImageView) mView.findViewById(R.id.img_video);
        image_num = (TextView) mView.findViewById(R.id.image_num);
        tv_time = (TimerView) mView.findViewById(R.id.time_tv);
        tv_take_picture = (TextView) mView.findViewById(R.id.tv_take_picture);
        layout_image_album = (RelativeLayout) mView.findViewById(R.id.layout_image_album);
    }

    public void setListener() {
        img_video.setOnClickListener(this);
        tv_take_picture.setOnClickListener(this);
        layout_image_album.setOnClickListener(this);
    }

    /**
     * Local-only start-up: no network here, the server refresh comes through onResume.
     */
    public void initDataFromDB() {

        initLatestPhotoMsgFromDB();
        initTakePhotoTime();
    }

    public void onResume() {
        initNewPhotoCount();
        requestLatestPhoto();
    }

    /**
     * A photo has arrived, so besides refreshing the badge and image the cooldown is cut short.
     */
    public void acceptePhotoMessage() {
        initNewPhotoCount();
        requestLatestPhoto();
        stopWaitPhotoTime();
    }

    /**
     * 根据sharedPreference判断拍照按钮是否可点击
     */
    private void initTakePhotoTime() {

        long takePictureTime = UtilSharedPreference.getLongValue(mActivity,
                                                                   "take_picture_time");

        // Milliseconds since the last successful take-photo request; it is negative if the stored
        // time lies in the future.
        long elapsed = System.currentTimeMillis() - takePictureTime;

        // Resumes the countdown only within the 1 s to 60 s window. Example: saved 20 s ago gives
        // elapsed 20000, so it waits (60000 - 20000) / 1000 = 40 s. A stored 0 from
        // stopWaitPhotoTime makes elapsed equal the current epoch millis, far past 60000, so the
        // timer is hidden.
        if (elapsed < TIME_60 * 1000L && elapsed > 1000L) {
            startWaitPhotoTime((TIME_60 * 1000L - elapsed) / 1000L);
        } else {
            dismissTimeView();
        }

    }

    /**
     * Description :未读消息数量
     */
    public void initNewPhotoCount() {

        int newPhotoCount = UtilSharedPreference.getIntValue(mActivity, "new_photo_count");
        if (newPhotoCount != 0) {
            image_num.setVisibility(View.VISIBLE);
        } else {
            image_num.setVisibility(View.GONE);
        }
        // The text is set even when the badge is hidden, so it is already correct the next time it
        // becomes visible.
        image_num.setText(newPhotoCount + "");

    }

    /**
     * Description : 从数据库初始化最新图片
     */
    private void initLatestPhotoMsgFromDB() {

        List<PhotoMsg> photoMsgs = mIlinDbHelper.findAll(PhotoMsg.class);
        // Nothing stored leaves whatever image the view already holds.
        if (photoMsgs == null || photoMsgs.size() == 0) {
            return;
        }
        // After the reverse, every matching entry overwrites photoMsg, so the one kept is the
        // first match in findAll's order. Example: stored [A, B, C] becomes [C, B, A]; if all
        // qualify, A is shown.
        Collections.reverse(photoMsgs);
        PhotoMsg photoMsg = new PhotoMsg();
        for (PhotoMsg p : photoMsgs) {
            File file = ImageLoader.getInstance().getDiskCache().get(p.imageUrl);
            // Qualifies only if it is not flagged deleted and its image is still in the loader's
            // disk cache, so the panel can show it offline.
            if (!p.isDeleted && file.exists()) {
                photoMsg = p;
            }
        }
        ImageLoader.getInstance().displayImage(photoMsg.imageUrl, img_video);

    }

    /**
     * Description : 请求最新的一张图片
     */
    public void requestLatestPhoto() {

        // One page of length one asks for just the newest photo; the reply goes to
        // requestLatestPhotoCallBackListener.
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            params.put("accessTime", "");
            params.put("pageLength", String.valueOf(1));
            params.put("jumpPage", String.valueOf(1));
            NetWorkUtils.postToService(mActivity, "https://appapi.example/t-pic-list", params,
                                       requestLatestPhotoCallBackListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void requestTakePhoto() {

        if (isTakingPhoto) {
            LogUtils.v(TAG, "requestTakePhoto() isTakingPhoto = " + isTakingPhoto);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("accountId", BaseApplication.getInstance().getCurrentUserAccountId());
            // Current millis as a string gives each request a distinct id.
            params.put("requestId", String.valueOf(System.currentTimeMillis()));
            NetWorkUtils.postToService(mActivity,
                                       "https://appapi.example/ac-t-pic",
                                       params,
                                       mRequestTakePhotoListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description : 开始倒计时
     */
    private void startWaitPhotoTime(long time) {
        showTimeView();
        tv_time.startTime(time);
    }

    /**
     * Acts only while the timer is visible. Writing 0 to "take_picture_time" makes
     * initTakePhotoTime treat the cooldown as expired after a restart.
     */
    public void stopWaitPhotoTime() {
        if (tv_time.isShown()) {
            dismissTimeView();
            UtilSharedPreference.saveLong(mActivity, "take_picture_time", 0L);
            tv_time.stopTime();
        }
    }

    private void showTimeView() {

        // isShown is false unless the view and all its ancestors are visible, which keeps a
        // running timer from fading in again.
        if (tv_time.isShown()) {
            return;
        }
        tv_time.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv_time, "Alpha", new float[]{0f, 1f})
                .setDuration(1000);
        animator.start();
        // Scale follows alpha, so the timer grows from nothing to full size while fading in over
        // one second.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                tv_time.setAlpha(f);
                tv_time.setScaleX(f);
                tv_time.setScaleY(f);

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tv_time.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    /**
     * Fades and shrinks the timer, then sets it INVISIBLE at the end, so it keeps its layout space
     * and isShown turns false only after the animation.
     */
    private void dismissTimeView() {

        if (!tv_time.isShown()) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv_time, "Alpha", new float[]{1f, 0f})
                .setDuration(1000);
        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                tv_time.setAlpha(f);
                tv_time.setScaleX(f);
                tv_time.setScaleY(f);

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_time.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * The photo view's click listener and clickability are taken away at start and on every frame
     * and are only restored in onAnimationEnd, so it cannot be tapped during the 800 ms fade.
     */
    private void takePhotoButtonShow() {
        tv_take_picture.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv_take_picture, "Alpha", new float[]{0f,
                1f});
        animator.setDuration(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                img_video.setOnClickListener(null);
                tv_take_picture.setVisibility(View.VISIBLE);
                img_video.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Tools.Log("onAnimationEnd" + System.currentTimeMillis());
                tv_take_picture.setVisibility(View.VISIBLE);
                img_video.setOnClickListener(CarVideoFragemntPhotoModel.this);
                img_video.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                tv_take_picture.setAlpha(f);
                tv_take_picture.setScaleX(f);
                tv_take_picture.setScaleY(f);
                img_video.setOnClickListener(null);
                tv_take_picture.setVisibility(View.VISIBLE);
                img_video.setClickable(false);
            }
        });

    }

    /**
     * Mirrors the show animation: the photo view stays unclickable until the button has faded out
     * and been set INVISIBLE.
     */
    private void takePhotoButtonDismiss() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv_take_picture, "Alpha", new float[]{1f,
                0f});
        animator.setDuration(800);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                tv_take_picture.setAlpha(f);
                tv_take_picture.setScaleX(f);
                tv_take_picture.setScaleY(f);
                img_video.setOnClickListener(null);
                img_video.setClickable(false);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                img_video.setOnClickListener(null);
                img_video.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_take_picture.setVisibility(View.INVISIBLE);
                img_video.setOnClickListener(CarVideoFragemntPhotoModel.this);
                img_video.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_picture:
                // 拍照
                if (tv_time.isShown()) {
                    ToastUtils.showShort(mActivity, "请在 " + tv_time.getTime() + "s 后再点击拍照");
                    return;
                }
                requestTakePhoto();

                break;

            case R.id.layout_image_album:
                // 相册

                UtilSharedPreference.saveInt(mActivity,
                                             "new_photo_count",
                                             0);
                ScreenSwitch.startActivity(mActivity, MediaActivity.class, null);

                break;
            default:
                break;
        }

    }

    /**
     * Description : 接收到百度推到的消息
     */
    @Override
    public void accepteMessage(String message) {
        // Any parse failure, such as a missing data object, is caught and printed, so a bad
        // message changes nothing.
        try {
            LogUtils.v(TAG, "push message = " + message);
            String pushType = JsonParser.getBaiDuPushCode(message.trim());
            // 是否收到推送的图片消息
            if ("005".equals(pushType)) {
                PushJsonParseResult<PhotoMsg> photoBaiDuPush = JsonParser.getBaiDuPushTakePicture(message.trim());
                String resultCode = photoBaiDuPush.getCode();
                String imageUrl = photoBaiDuPush.getData().imageUrl;
                String id = photoBaiDuPush.getData().id;
                if (!"005".equals(resultCode) || TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                LogUtils.v(TAG, "获取图片成功=" + imageUrl);
                // A delivered photo ends the cooldown early, so the user may ask for another shot
                // at once.
                stopWaitPhotoTime();
                PhotoMsg photoMsg = new PhotoMsg(id, imageUrl);
                // 数据库存储
                mIlinDbHelper.saveOrUpdate(photoMsg);

                // Read-increment-write of the unread counter. Example: a stored 2 becomes 3, and
                // initNewPhotoCount then shows "3" on the badge.
                int newPhotoCount = UtilSharedPreference.getIntValue(mActivity,
                                                                          "new_photo_count");
                newPhotoCount++;
                // 数量加1

                UtilSharedPreference.saveInt(mActivity,
                                             "new_photo_count",
                                             newPhotoCount);
                initNewPhotoCount();

                ImageLoader.getInstance().displayImage(imageUrl, img_video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求回调（拍照）
     */
    NetWorkUtils.RequestCallBackListener mRequestTakePhotoListener = new NetWorkUtils.RequestCallBackListener() {

        @Override
        public void onSuccess(String result) {
            LogUtils.v(TAG, "mRequestTakePhotoListener.onSuccess() result = " + result);
            new TakePhotoResponseTask().execute(result);
        }

        @Override
        public void onFailure(Exception e, String msg) {
            isTakingPhoto = false;
            LogUtils.v(TAG, "mRequestTakePhotoListener.onFailure() e = " + e + " s = " + msg);
        
        }

        @Override
        public void onLoading(int count, int current, long total) {
        }

        @Override
        public void onStart(long total) {
            isTakingPhoto = true;
        }

        @Override
        public void onCancelled(Exception e) {
            isTakingPhoto = false;
        }
    };

    /**
     * Parsing, and the timestamp write on code 200, happen off the UI thread; onPostExecute then
     * clears the busy flag and routes the result on the UI thread.
     */
    private class TakePhotoResponseTask extends AsyncTask<String, Float, ResponseParse> {

        @Override
        protected ResponseParse doInBackground(String... params) {
            String result = params[0];
            ResponseParse responseParse = null;
            try {
                responseParse = JsonParser.baseParseResult(result.trim());
                if(null != responseParse){
	                int code = responseParse.getCode();
	                if (200 == code) {
	                    // Storing the time lets initTakePhotoTime restore the remaining cooldown
	                    // when the panel is rebuilt within 60 s.
	                    saveData();
	                }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseParse;
        }

        @Override
        protected void onPostExecute(ResponseParse responseParse) {
            // Cleared even when parsing failed and responseParse is null, so the user can retry.
            isTakingPhoto = false;
            if (responseParse != null) {
                response(responseParse);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        public void saveData() {

            UtilSharedPreference.saveLong(mActivity, "take_picture_time", System.currentTimeMillis());

        }

        /**
         * 200 starts the full cooldown, 1000 marks the user as unbound, saves that and opens the
         * binding screen, and any other code shows the server's error message.
         */
        public void response(ResponseParse responseParse) {
            int code = responseParse.getCode();
            String errorMsg = responseParse.getErrorMsg();
            if (200 == code) {
                startWaitPhotoTime(TIME_60);
            } else if (1000 == code) {
                // 没有绑定车辆
                if (BaseApplication.user != null) {
                    BaseApplication.user.setIsBinding(false);
                    UtilSharedPreference.setUser(mActivity,
                                                 BaseApplication.user);
                    ScreenSwitch.startActivity(mActivity, BindingCourseActivity.class, null);
                }

            } else {
                ToastUtils.showShort(mActivity, errorMsg);
            }
        }
    }

    /**
     * 请求回调（获取最后一条图片）
     */
    private NetWorkUtils.RequestCallBackListener requestLatestPhotoCallBackListener = new NetWorkUtils.RequestCallBackListener() {

        @Override
        public void onSuccess(String result) {
            LogUtils.e(TAG, "mRequestLatestPictureListener.onSuccess result = " + result);
            new RequestLatestPhotoResponseTask().execute(result);
        }

        @Override
        public void onFailure(Exception e, String msg) {
        }

        @Override
        public void onLoading(int count, int current, long total) {
        }

        @Override
        public void onStart(long total) {
        }

        @Override
        public void onCancelled(Exception e) {
        }
    };

    /**
     * Parses and stores the newest photo in the background. Storing needs result code "00", but
     * onPostExecute shows the list for any non-null parse result.
     */
    private class RequestLatestPhotoResponseTask extends
            AsyncTask<String, Float, HttpJsonListParseResult<PhotoMsg>> {

        @Override
        protected HttpJsonListParseResult<PhotoMsg> doInBackground(String... params) {
            String result = params[0];

            HttpJsonListParseResult<PhotoMsg> resultData = JsonParser.parsePhotoMsgs(result.trim());
            // Only a "00" result with at least one photo touches the database.
            if (resultData != null && "00".equals(resultData.getResultCode())) {
                ArrayList<PhotoMsg> photoMsgs = resultData.getArrayList();
                LogUtils.v(TAG, String.valueOf(photoMsgs));
                if (photoMsgs != null && photoMsgs.size() > 0) {
                    saveData(photoMsgs);
                }
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(HttpJsonListParseResult<PhotoMsg> result) {
            if (result != null) {
                response(result);
            }
        }

        /**
         * Merges the server's newest photo into the stored list. Example: stored [X, Y, Z] with
         * server photo Y becomes [Y, X, Z]. A null id removes nothing, but the photo is still put
         * first.
         */
        public void saveData(ArrayList<PhotoMsg> photoMsgs) {

            if (photoMsgs != null && photoMsgs.size() > 0) {
                PhotoMsg pushPhoto = photoMsgs.get(0);
                List<PhotoMsg> storedPhotoMsgs = mIlinDbHelper.findAll(PhotoMsg.class);
                if (storedPhotoMsgs != null && storedPhotoMsgs.size() > 0) {
                    String pushPhotoID = pushPhoto.getId();
                    // Walking backwards lets remove(i) drop every duplicate without skipping the
                    // element that shifts into the removed slot.
                    for (int i = storedPhotoMsgs.size() - 1; i >= 0; i--) {
                        PhotoMsg dbPhoto = storedPhotoMsgs.get(i);
                        if (pushPhotoID != null && pushPhotoID.equals(dbPhoto.getId())) {
                            storedPhotoMsgs.remove(i);
                        }
                    }
                    // 添加新消息
                    storedPhotoMsgs.add(0, pushPhoto);
                    // All rows are deleted and the merged list saved again, so the new photo is
                    // written first and no duplicate row for its id remains.
                    mIlinDbHelper.delete(PhotoMsg.class);
                    mIlinDbHelper.save(storedPhotoMsgs);
                } else {
                    // An empty table just gets the single photo.
                    mIlinDbHelper.save(pushPhoto);
                }

            }

        }

        public void response(HttpJsonListParseResult<PhotoMsg> result) {

            // Only the first entry is shown; an empty or missing list puts back the placeholder
            // image.
            ArrayList<PhotoMsg> photoMsgs = result.getArrayList();

            if (photoMsgs != null && photoMsgs.size() > 0) {
                PhotoMsg photoMsg = photoMsgs.get(0);
                LogUtils.v(TAG, "mRequestLatestPictureListener.onSuccess photoMsg = "
                        + photoMsg.toString());
                ImageLoader.getInstance().displayImage(photoMsg.imageUrl, img_video,
                                                       displayImageOptions);

            } else {
                img_video.setImageResource(R.mipmap.car_vidoe_bg);
            }

        }
    }
}
