// Stand-in for the Aliyun OSS SDK's OSSAsyncTask: handle of a running upload; cancel stops it and reports a ClientException.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
    private volatile boolean canceled;
    private final Thread worker;

    public OSSAsyncTask(Thread worker) {
        this.worker = worker;
    }

    public void cancel() {
        canceled = true;
        worker.interrupt();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void waitUntilFinished() throws InterruptedException {
        worker.join();
    }
}
