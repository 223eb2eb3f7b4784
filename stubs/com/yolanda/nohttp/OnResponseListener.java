// Stand-in for NoHttp's OnResponseListener: RequestQueue answers on the main thread through it.
package com.yolanda.nohttp;

public interface OnResponseListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
