// Stand-in for the Aliyun OSS SDK's ClientConfiguration: timeouts used by the stand-in client (concurrency and retries are kept only).
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 60000, socketTimeout = 60000, maxConcurrentRequest = 5, maxErrorRetry = 2;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentRequest(int n) {
        maxConcurrentRequest = n;
    }

    public void setMaxErrorRetry(int n) {
        maxErrorRetry = n;
    }
}
