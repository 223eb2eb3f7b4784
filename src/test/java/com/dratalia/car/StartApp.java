/*
 * Runs the app from its launcher screen and follows the chain of screens it opens, saving each as
 * a PNG. An optional login property of the form phone:password registers that account with
 * Backend. It also stores the account in shared preferences as if the user had logged in earlier.
 * Each loop round draws the current activity, waits for the next started intent and builds that
 * activity. The loop stops after ten screens or when a screen starts nothing.
 */
package com.dratalia.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.utils.UtilSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.Backend;

/**
 * The start (README): the host starts the app and its launcher screen, then each screen the app
 * opens in turn; each is printed and saved as target/screens/NN-Name.png. With
 * -Dlogin=phone:password the device holds that login from an earlier session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            // The split happens at the first colon only, so a password with colons stays whole:
            // a:b:c gives phone a and password b:c.
            String[] parts = login.split(":", 2);
            Backend.addAccount(parts[0], parts[1]);
            android.content.Context app = RuntimeEnvironment.getApplication();
            UtilSharedPreference.saveString(app, "account", parts[0]);
            UtilSharedPreference.saveString(app, "password", parts[1]);
            UtilSharedPreference.saveBoolean(app, "is_logined", true);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Old screenshots are removed so the folder holds only this run's screens.
        for (File old : dir.listFiles()) old.delete();
        Activity activity = Robolectric.buildActivity(LogoActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int n = 1; activity != null && n <= 10; n++) {
            System.out.println("screen " + n + ": " + activity.getClass().getName());
            // The index is padded to two digits so files sort in order; for example, screen 3 as
            // LogoActivity gives 03-LogoActivity.png.
            save(activity, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
            Intent next = null;
            // Polls up to 100 times. Each round advances the main looper by 100 ms and sleeps 20
            // ms of real time, so a screen gets about 10 s of looper time to start the next one.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that has
        // not been laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
