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
    /** Each initialize starts a new channel; an older one stops after its current poll. */
    private volatile int channel;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext();
        final String cid = getClientid(app);
        final int mine = ++channel;
        final Handler main = new Handler(Looper.getMainLooper());
        deliver(main, mine, app, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID).putExtra("clientid", cid));
        Thread poll = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mine == channel) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://push.getui.example/poll?cid=" + cid).openConnection();
                        c.setReadTimeout(30000);
                        if (c.getResponseCode() == 200) {
                            deliver(main, mine, app, new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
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

    private void deliver(Handler main, final int from, final Context app, final Intent intent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (from != channel) return;
                String appId = "";
                try {
                    appId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString("PUSH_APPID");
                } catch (Exception e) {
                    // no PUSH_APPID meta-data
                }
                intent.setAction("com.igexin.sdk.action." + appId).setPackage(app.getPackageName());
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
