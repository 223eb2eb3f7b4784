// Stand-in for NoHttp's DownloadQueue: downloads over HttpURLConnection on worker threads, reports on the main Looper.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService workers;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threads) {
        workers = Executors.newFixedThreadPool(threads);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        workers.execute(() -> {
            File target = new File(request.fileFolder, request.fileName);
            File part = new File(request.fileFolder, request.fileName + ".part");
            try {
                target.getParentFile().mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " for " + request.url);
                long total = c.getContentLength();
                long done = 0;
                int lastPercent = -1;
                // Always fetches the whole file afresh; NoHttp can also resume a partial download
                // by asking for the remaining range.
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (request.canceled) break;
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(request, () -> listener.onProgress(what, percent, total));
                        }
                    }
                }
                c.disconnect();
                if (request.canceled) {
                    part.delete();
                    main.post(() -> listener.onCancel(what));
                    return;
                }
                if (target.exists()) target.delete();
                if (!part.renameTo(target)) throw new IOException("cannot write " + target);
                post(request, () -> listener.onFinish(what, target.getAbsolutePath()));
            } catch (Exception e) {
                part.delete();
                post(request, () -> listener.onDownloadError(what, e));
            }
        });
    }

    private void post(DownloadRequest request, Runnable r) {
        main.post(() -> { if (!request.canceled) r.run(); });
    }
}
