/*
 * A started service whose one command, "99", posts the account id and a video name to the
 * shake-video endpoint. A 200 reply with data has its video row saved or updated in the local
 * database, and ShakeVideoActivitys is started with the video's file URL under "url". Error
 * replies show their message as a toast, while transport failures are only logged.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.BaseApplication;
import com.bean.VideoMsg;
import com.db.IlinDbHelper;
import com.dratalia.car.ShakeVideoActivitys;
import com.utils.JsonParse.JsonParser;
import com.utils.JsonParse.ResponseParse;
import com.utils.LogUtils;
import com.utils.NetWorkUtils;
import com.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Push-video service. Command "99" fetches the video named by the "videoName" extra (an accident
 * clip of a push message) from the car's video store: the reply's video is kept with the shake
 * videos and played at once. Started without a command it only stays running.
 */
public class WeldeDexService extends Service {

    private static final String TAG = "WeldeDexService";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check covers a start without an intent. Commands other than "99" are ignored.
        if (intent != null && "99".equals(intent.getStringExtra("CMD"))) {
            fetchVideo(intent.getStringExtra("videoName"));
        }
        return START_NOT_STICKY;
    }

    private void fetchVideo(String videoName) {
        // Nothing is sent without a name or a logged-in user, since the request needs the account
        // id.
        if (TextUtils.isEmpty(videoName) || BaseApplication.user == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", BaseApplication.user.getAccountId());
        map.put("videoName", videoName);
        try {
            NetWorkUtils.postToService(this, "https://api.app.example/shake-video-get", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    // The reply is read as the code/message/data envelope, with a VideoMsg as its
                    // data.
                    ResponseParse<VideoMsg> rp = JsonParser.parseCarShakeVideoMessage(result.trim());
                    VideoMsg video = rp.getData();
                    // A non-200 code and a missing data object both count as failure and show the
                    // server's message.
                    if (rp.getCode() != 200 || video == null) {
                        ToastUtils.showShort(WeldeDexService.this, rp.getErrorMsg());
                        return;
                    }
                    IlinDbHelper.getInstance(getApplication()).saveOrUpdate(video);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", video.getFileUrl());
                    Intent play = new Intent(WeldeDexService.this, ShakeVideoActivitys.class);
                    play.putExtras(bundle);
                    // Starting an activity from a service requires FLAG_ACTIVITY_NEW_TASK.
                    play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(play);
                }

                @Override
                public void onFailure(Exception e, String s) {
                    // Network failures are only logged; the user sees nothing.
                    LogUtils.e(TAG, "fetchVideo onFailure " + s);
                }

                @Override
                public void onLoading(int count, int current, long timestemp) {
                }

                @Override
                public void onStart(long timestemp) {
                }

                @Override
                public void onCancelled(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
