// Stand-in for NoHttp's RequestQueue: runs requests on worker threads and answers on the main Looper.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new ArrayList<>();

    RequestQueue(int threads) {
        workers = Executors.newFixedThreadPool(threads);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (pending) { pending.add(request); }
        workers.execute(() -> {
            final Response<T> response = request.isCanceled() ? null : request.execute();
            synchronized (pending) { pending.remove(request); }
            if (response == null || listener == null) return;
            main.post(() -> {
                if (request.isCanceled()) return;
                if (response.isSucceed()) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
            });
        });
    }

    /** Cancels every waiting or running request whose tag equals the given one. */
    public void cancelAll(Object tag) {
        synchronized (pending) {
            for (Request<?> r : pending) if (tag == null ? r.getTag() == null : tag.equals(r.getTag())) r.cancel();
        }
    }
}
