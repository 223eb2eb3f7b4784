// Stand-in for NoHttp's DownloadListener: DownloadQueue reports progress and the end on the main thread.
package com.yolanda.nohttp.download;

public interface DownloadListener {
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
