// Stand-in for NoHttp's DownloadRequest: a file to fetch from url into folder/fileName.
package com.yolanda.nohttp.download;

public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;
    volatile boolean canceled;

    public DownloadRequest(String url, String fileFolder, String fileName) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public void cancel() { canceled = true; }
}
