/*
 * Handles two push commands read from the intent extras: a client id goes to
 * BaseApplication.upDataPushId, and a message payload is decoded to text and handed to accept.
 * accept needs a logged-in user and parses the JSON. It then skips ids the database already knows
 * and stores or acts on the data by command code. Last, it passes the raw text to a snapshot of
 * the registered listeners. Any exception inside accept stops processing at that point and is only
 * printed.
 */
package com.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.BaseApplication;
import com.bean.CarLocationInfo;
import com.bean.CarMessages;
import com.db.IlinDbHelper;
import com.db.bean.MsgBean;
import com.dratalia.car.MainActivity;
import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;
import com.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Receives what the Getui push SDK delivers. The client id is uploaded for the logged-in user
 * (BaseApplication.upDataPushId). A message is JSON with code, msg_id and data; one whose msg_id
 * was seen before is dropped. The data is stored where the screens read it (001 car position, 006
 * car condition), photos and videos become message-centre rows with the new-message broadcast,
 * every listener in BaseApplication.messages gets the message, and a pushed accident video (020)
 * opens the main screen with its name.
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";
    /**
     * One shared Gson instance converts the data of every message.
     */
    private static final Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras carry neither a command nor a payload.
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_CLIENTID:
                BaseApplication.upDataPushId(bundle.getString("clientid"));
                break;
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset.
                    accept(context, new String(payload));
                }
                break;
        }
    }

    private void accept(Context context, String message) {
        LogUtils.v(TAG, "push message = " + message);
        // Messages that arrive while no user is logged in are dropped, not stored for later.
        if (BaseApplication.user == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            // getString throws when code is missing, so such a message reaches no listener.
            String code = json.getString("code");
            JSONObject data = json.optJSONObject("data");
            IlinDbHelper db = IlinDbHelper.getInstance((Application) context.getApplicationContext());
            // The duplicate check runs before any command is handled, so a repeated message
            // neither changes stored data nor reaches the listeners.
            if (db.isMsgExist(json.optString("msg_id"))) {
                return;
            }
            if ("001".equals(code)) {
                CarLocationInfo location = gson.fromJson(data.toString(), CarLocationInfo.class);
                BaseApplication.carLocationInfo = location;
                db.saveCarLocationInfo(location);
            } else if ("006".equals(code)) {
                db.save(gson.fromJson(data.toString(), CarMessages.class));
            } else if ("005".equals(code)) {
                saveMsg(context, db, code, "照片", null, data.optString("imageUrl"));
            } else if ("009".equals(code) || "021".equals(code)) {
                saveMsg(context, db, code, "震动短片", null, data.optString("fileUrl"));
            } else if ("020".equals(code)) {
                String videoName = data.optString("videoName");
                // Accident videos keep only the name, with no URL. Starting MainActivity from a
                // receiver context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP with SINGLE_TOP hands
                // the name to a running main screen instead of stacking a new one.
                saveMsg(context, db, code, "车祸短片", videoName, null);
                Intent main = new Intent(context, MainActivity.class);
                main.putExtra(MainActivity.P_VIDEO_NAME, videoName);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(main);
            }
            // The listener set is copied first, so a listener that registers or unregisters during
            // its callback does not disturb the loop. Messages with unknown codes still reach the
            // listeners.
            for (BaseApplication.MessageAccepteListener listener : new ArrayList<>(BaseApplication.messages)) {
                listener.accepteMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveMsg(Context context, IlinDbHelper db, String cmd, String displayName, String fileName, String fileUrl) {
        MsgBean msg = new MsgBean();
        msg.cmd = cmd;
        msg.displayName = displayName;
        msg.fileName = fileName;
        msg.fileUrl = fileUrl;
        // The time of receipt in milliseconds becomes the row's timestamp.
        msg.curMis = System.currentTimeMillis();
        db.save(msg);
        // Each saved row sends one broadcast, which raises the unread counter by one.
        context.sendBroadcast(new Intent(NewMessageBroadcastReceiver.ACTION));
    }
}
