// Stand-in for the Getui push SDK's PushManager. initialize gives this install a client id (kept in the SDK's own
// preferences) and delivers it to the app's receiver, then keeps a long poll open on the push channel of the backend
// stand-in (http://push.getui.example/poll, reached through the JVM's proxy settings like the app's own hosts) and
// delivers each payload pushed to that id. Deliveries are broadcasts of "com.igexin.sdk.action.<PUSH_APPID meta-data>"
// to this package, under the permission "getui.permission.GetuiService.<package>", on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private volatile Context app;
    /** The broadcast action of the app's receiver: "com.igexin.sdk.action." and the PUSH_APPID meta-data. */
    private volatile String action;
    /** The client id being polled; a poll of another id stops after its current request. */
    private volatile String polling;

    public static PushManager getInstance() {
        return instance;
    }

    /** Delivers the client id again at each call; one poll runs per client id. */
    public void initialize(Context context) {
        app = context.getApplicationContext();
        String appId = "";
        try {
            appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("PUSH_APPID");
        } catch (Exception e) {
            // no PUSH_APPID meta-data
        }
        action = "com.igexin.sdk.action." + appId;
        final String cid = getClientid(app);
        deliver(new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID).putExtra("clientid", cid));
        if (cid.equals(polling)) {
            return;
        }
        polling = cid;
        Thread poll = new Thread(new Runnable() {
            @Override
            public void run() {
                while (cid.equals(polling)) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://push.getui.example/poll?cid=" + cid).openConnection();
                        c.setReadTimeout(30000);
                        if (c.getResponseCode() == 200) {
                            deliver(new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                                    .putExtra("payload", read(c.getInputStream())));
                        }
                        c.disconnect();
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "getui-poll");
        poll.setDaemon(true);
        poll.start();
    }

    /** This install's client id, made on first use. */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    private void deliver(final Intent intent) {
        final Context app = this.app;
        intent.setAction(action).setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent, "getui.permission.GetuiService." + app.getPackageName());
            }
        });
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
