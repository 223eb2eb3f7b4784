// Stand-in for NoHttp's Response: code, parsed body, cookies and error of one finished Request.
package com.yolanda.nohttp;

import java.net.HttpCookie;
import java.util.List;

public class Response<T> {
    private final int code;
    private final T result;
    private final List<HttpCookie> cookies;
    private final Exception exception;

    Response(int code, T result, List<HttpCookie> cookies, Exception exception) {
        this.code = code;
        this.result = result;
        this.cookies = cookies;
        this.exception = exception;
    }

    public int responseCode() { return code; }

    public T get() { return result; }

    public List<HttpCookie> getCookies() { return cookies; }

    public Exception getException() { return exception; }

    public boolean isSucceed() { return exception == null && code >= 200 && code < 300; }
}
