package com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.UtilSharedPreference;

/**
 * Counts new messages into the pref "message_number", which the side menu shows as the unread
 * badge of its "消息" row (reset to 0 when the row is opened).
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.dratalia.car.NEW_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            int n = UtilSharedPreference.getIntValue(context, "message_number");
            UtilSharedPreference.saveInt(context, "message_number", n + 1);
        }
    }
}
