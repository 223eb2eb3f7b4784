// Stand-in for NoHttp's NoHttp: makes the request and download queues and string requests.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;

public class NoHttp {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue(Context context) {
        return new DownloadQueue(3);
    }

    /**
     * Takes the method as a string, where NoHttp takes a RequestMethod value.
     */
    public static Request<String> createStringRequest(String url, String method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body, String charset) throws Exception {
                return body == null ? null : new String(body, charset);
            }
        };
    }
}
