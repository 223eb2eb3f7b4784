// Stand-in for NoHttp's Request: one HTTP call over HttpURLConnection; params go in the query (GET) or a form body.
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private volatile boolean canceled;

    public Request(String url, String method) {
        this.url = url;
        this.method = method == null ? "GET" : method.toUpperCase();
    }

    public void add(String key, String value) { params.put(key, value); }

    public void addHeader(String key, String value) { headers.put(key, value); }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    protected abstract T parse(byte[] body, String charset) throws Exception;

    Response<T> execute() {
        List<HttpCookie> cookies = new ArrayList<>();
        try {
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (q.length() > 0) q.append('&');
                q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            boolean inQuery = "GET".equals(method) || "DELETE".equals(method) || "HEAD".equals(method);
            String target = inQuery && q.length() > 0 ? url + (url.contains("?") ? "&" : "?") + q : url;
            Logger.d(method + " " + target);
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (!inQuery && q.length() > 0) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(q.toString().getBytes("UTF-8"));
                }
            }
            int code = c.getResponseCode();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                // Cookies only come back with the response here; NoHttp itself also keeps them and
                // sends them on later requests.
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) for (String s : h.getValue()) cookies.addAll(HttpCookie.parse(s));
            }
            byte[] body = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
            String type = c.getContentType();
            String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
            c.disconnect();
            return new Response<>(code, parse(body, charset), cookies, null);
        } catch (Exception e) {
            Logger.d(method + " " + url + " failed: " + e);
            return new Response<>(-1, null, cookies, e);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
