package com.base;

import android.content.Context;
import android.os.Environment;

import com.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to a report file under the app's errorlog folder, then lets the
 * previous handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        save(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void save(Throwable ex) {
        File dir = new File(Environment.getExternalStorageDirectory(), "android/" + context.getPackageName() + "/errorlog");
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("CrashHandler", "no errorlog folder");
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)))) {
            ex.printStackTrace(out);
        } catch (Exception e) {
            LogUtils.e("CrashHandler", e.toString());
        }
    }
}
