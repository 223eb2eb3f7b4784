/*
 * Sends signed HTTP requests through the xUtils HttpManager and reports results to caller-supplied
 * listeners. postToService and getToService follow one flow. With no network they report a
 * failure; otherwise they build headers with commonHeader and merge the header fields named in
 * commonHeadKeyList into the request parameters. They sign that set with GenerateSign against the
 * URL's last path segment, send the signature with the headers, and URL-decode a non-empty reply
 * before passing it on. downLoadFromService saves a file with resume support, and the session
 * helpers copy the JSESSIONID cookie into BaseApplication.sessionId.
 */
package com.utils;

import drabeto.utils.DrabetoUtils;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.base.BaseApplication;
import com.base.Urls;
import com.google.gson.Gson;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.HttpManager;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class NetWorkUtils {
    private static final boolean xutils = true;
    private static final String TAG = "NetWorkUtils";
    /**
     * Created on first use by getHttp or by any request method, since each checks it first.
     * Requests therefore work without calling getHttp beforehand.
     */
    private static org.xutils.HttpManager http;
    private static int versionCode = -1;
    private static Gson mGson = new Gson();

    public static HttpManager getHttp() {
        if (http == null) {
            http = x.http();
        }
        return http;
    }

    /**
     * Builds a fresh mutable map on each call. It holds the device id, the platform, the stored
     * token, the millisecond time as timestamp and signnonce, the app version name, the OS release
     * and the access key. Callers add the signature to this same map.
     */
    public static Map<String, String> commonHeader(Context context) {
        Map<String, String> mapHead = new HashMap<String, String>();
        mapHead.put("deviceid", DrabetoUtils.getImei(context));
        mapHead.put("devicetype", "android");
        mapHead.put("token", UtilSharedPreference.getStringValue(context, "_token"));
        mapHead.put("timestamp", String.valueOf(System.currentTimeMillis()));
        mapHead.put("signnonce", String.valueOf(System.currentTimeMillis()));
        mapHead.put("version", String.valueOf(Tools.getVersionName(context)));
        mapHead.put("systeminfo", Build.VERSION.RELEASE);
        mapHead.put("accesskeyid", Urls.ACCESS_KEY);
        return mapHead;
    }

    /**
     * Returns null; the outcome arrives only through listener. With no network it shows a toast,
     * calls onFailure and sends nothing.
     */
    public static Request<String> postToService(final Context ctx, final String url, final Map<String, Object> myRequestParams,
                                                final RequestCallBackListener listener) throws Exception {
        if (http == null) {
            http = x.http();
        }
        if (!DrabetoUtils.hasNetwork(ctx)) {
            Tools.ShowToast(ctx, "请检查您的网络");
            listener.onFailure(new Exception(), "网络异常");
            return null;
        }

        // The signing path is the URL from its last slash on; for example, a URL ending in
        // /api/user/info gives /info. The URL must contain a slash, because lastIndexOf returns -1
        // otherwise and substring throws.
        String sigUrl = url.substring(url.lastIndexOf('/'));
        Map<String, String> params = new HashMap<String, String>();
        // Each value is converted with String.valueOf, so a null value becomes the text null in
        // the signed set.
        if (myRequestParams != null) {
            for (String key : myRequestParams.keySet()) {
                params.put(key, String.valueOf(myRequestParams.get(key)));
            }
        }
        Map<String, String> commonHead = commonHeader(ctx);
        commonHead.put("token", UtilSharedPreference.getStringValue(ctx, "_token"));
        // Only the five keys in commonHeadKeyList join the signed parameters, and empty values are
        // left out. version, systeminfo and accesskeyid are sent as headers but are not signed.
        for (String headKey : commonHeadKeyList) {
            String headValue = commonHead.get(headKey);
            if (!TextUtils.isEmpty(headValue)) {
                params.put(headKey, headValue);
            }
        }
        // This one endpoint is signed under a longer path than its last segment.
        if ("/trav-a".equals(sigUrl)) {
            sigUrl = "/travel/trav-a";
        }
        Log.e(TAG, "method " + sigUrl);
        // The path gets a trailing question mark before signing; for example, /info becomes
        // /info?.
        String sign = GenerateSign.getSign(params, Urls.SCRET_FOR_POST, sigUrl + "?");
        // The body is the JSON of the caller's original map, not the stringified copy that was
        // signed. A null map serializes as the JSON literal null.
        String jsonUpdate = mGson.toJson(myRequestParams);
        commonHead.put("signature", sign);
        ILog.d(TAG, "上传参数json=" + jsonUpdate + ",url=" + url);
        ILog.d(TAG, "versition =" + Tools.getVersionName(ctx));
        RequestParams requestParams = new RequestParams(url);
        // Every common header, including the unsigned ones and the signature, is sent as a request
        // header.
        for (String key : commonHead.keySet()) {
            requestParams.addHeader(key, commonHead.get(key));
        }
        requestParams.setHeader("Content-Type", "application/x-www- form-urlencoded;charset=UTF-8");
        requestParams.setBodyContent(jsonUpdate);
        // Ten-second connect timeout, with up to three retries.
        requestParams.setConnectTimeout(10000);
        requestParams.setMaxRetryCount(3);
        http.post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            public void onSuccess(String result) {

                try {
                    // An empty body counts as a failure, reported with an empty message.
                    if (TextUtils.isEmpty(result)) {
                        listener.onFailure(new Exception("结果null"), "");
                        return;
                    }
                    String decoded = DrabetoUtils.urlDecode(result);
                    ILog.d(TAG, "postToService response=" + decoded);
                    listener.onSuccess(decoded);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(e, "");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // For HTTP errors, the server's response body is passed as the message. Any other
                // error passes its own message and also shows a network toast.
                if (throwable instanceof HttpException) {
                    HttpException e1 = (HttpException) throwable;
                    int code = e1.getCode();
                    String msg = e1.getMessage();
                    String result = e1.getResult();
                    listener.onFailure(e1, result);
                } else {
                    Exception e = new Exception();
                    listener.onFailure(e, throwable.getMessage());
                    ToastUtils.showShort(ctx, "网络异常,请检查您的网络");
                }
                throwable.printStackTrace();
                LogUtils.e(TAG, "错误信息 e=" + throwable.toString() + ",msg=" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        // onStart is reported with a fixed 0, after the request has been handed to the
        // HttpManager.
        listener.onStart(0);
        return null;
    }

    /**
     * Header fields that are also mixed into the signed parameters. The static block fills the
     * list when the class is initialized, so it is ready before any static method runs.
     */
    private static List<String> commonHeadKeyList = new ArrayList<String>();

    static {
        commonHeadKeyList.add("deviceid");
        commonHeadKeyList.add("devicetype");
        commonHeadKeyList.add("token");
        commonHeadKeyList.add("timestamp");
        commonHeadKeyList.add("signnonce");
    }

    /**
     * Downloads url into fileUrl/fileName and reports progress to listener; returns null.
     */
    public static DownloadRequest downLoadFromService(final Context ctx, final String url, final String fileUrl, final String fileName,
                                                      final RequestXHttpProgressCallBackListener listener) {
        if (http == null) {
            http = x.http();
        }
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(fileUrl + File.separator + fileName);
        // Auto-resume continues an existing partial file instead of restarting, and with
        // auto-rename off the file keeps the given name.
        requestParams.setAutoResume(true);
        requestParams.setAutoRename(false);
        http.get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                listener.onStart(0);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                listener.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(File file) {
                // The listener receives the absolute path of the saved file.
                listener.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // HTTP errors pass the exception's own message. Other errors pass a new empty
                // exception with the original message. Downloads show no toast.
                if (throwable instanceof HttpException) {
                    HttpException e1 = (HttpException) throwable;
                    int code = e1.getCode();
                    String msg = e1.getMessage();
                    String result = e1.getResult();
                    listener.onFailure(e1, msg);
                    LogUtils.e(TAG, "DownloadRequest() 错误信息 e=" + e1.toString() + ",msg=" + msg);
                } else {
                    Exception e = new Exception();
                    listener.onFailure(e, throwable.getMessage());
                }

            }

            @Override
            public void onCancelled(CancelledException e) {
                listener.onCancelled(e);
            }

            @Override
            public void onFinished() {

            }
        });

        return null;
    }


    /**
     * Progress and result callbacks for downLoadFromService.
     */
    public interface RequestXHttpProgressCallBackListener {
        void onSuccess(String result);

        void onStart(long totalLength);

        void onFailure(Exception e, String message);

        void onCancelled(Exception e);

        void onLoading(long totalLength, long progress, boolean isDownloading);
    }

    /**
     * Callbacks for postToService and getToService. Those two methods call only onStart, onSuccess
     * and onFailure.
     */
    public interface RequestCallBackListener {
        void onSuccess(String result);

        void onStart(long totalLength);

        void onFailure(Exception e, String message);

        void onCancelled(Exception e);

        void onLoading(int totalLength, int progress, long speed);
    }

    /**
     * Returns the value of the first JSESSIONID cookie in the xUtils cookie store and caches it in
     * BaseApplication.sessionId. If there is no such cookie it returns null and leaves the cached
     * value untouched.
     */
    public static String getSessionCode() {
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        String cookie = null;
        for (int i = 0; i < cookies.size(); i++) {
            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                cookie = cookies.get(i).getValue();
                BaseApplication.sessionId = cookie;
                LogUtils.v("sessionid", "获取sessionid=" + cookie);
                break;
            }
        }

        return cookie;
    }

    /**
     * Same lookup on a NoHttp response's cookies. It returns an empty string instead of null when
     * the response is null or has no session cookie.
     */
    private static String getSessionCodeFromResponse(final Response<String> response) {
        String cookie = "";
        if (response == null) {
            return cookie;
        }
        List<HttpCookie> cookies = response.getCookies();

        for (int i = 0; i < cookies.size(); i++) {

            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                cookie = cookies.get(i).getValue();
                BaseApplication.sessionId = cookie;
                Log.e("sessionid nohttp", "获取sessionid=" + cookie);
                break;
            }
        }

        return cookie;
    }

    /**
     * GET counterpart of postToService that also appends the parameters to the URL as an encoded
     * query. Returns null and reports only through listener.
     */
    public static Request<String> getToService(final Context ctx, String webURL,
                                               final Map<String, String> myRequestParams, final RequestCallBackListener listener)
            throws Exception {
        if (http == null) {
            http = x.http();
        }
        if (!DrabetoUtils.hasNetwork(ctx)) {
            Tools.ShowToast(ctx, "请检查您的网络");
            listener.onFailure(new Exception(), "网络异常");
            return null;
        }

        StringBuilder strBuilder = new StringBuilder(webURL);
        // Joins parameters as key=value with & in the map's iteration order, encoding only the
        // values as UTF-8; for example, q mapped to "a b" gives ?q=a+b. An empty map still appends
        // a bare ?.
        if (myRequestParams != null) {
            strBuilder.append("?");
            Set<String> keySet = myRequestParams.keySet();
            Iterator<String> iterator = keySet.iterator();
            boolean first = true;
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!first) {
                        strBuilder.append("&");
                    }
                    first = false;
                    strBuilder.append(key + "=");
                    strBuilder.append(URLEncoder.encode(
                            myRequestParams.get(key), "utf-8"));

                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The signing path comes from webURL before the query is added. Unlike the POST flow, no
        // endpoint is remapped here.
        String sigUrl = webURL.substring(webURL.lastIndexOf('/'));
        Map<String, String> params = new HashMap<String, String>();
        if (myRequestParams != null) {
            params.putAll(myRequestParams);
        }

        Map<String, String> commonHead = commonHeader(ctx);
        // Unlike postToService, all five header values are signed even when empty, and the
        // caller's values are used as given.
        for (String headKey : commonHeadKeyList) {
            params.put(headKey, commonHead.get(headKey));
        }
        String sign = GenerateSign.getSign(params, Urls.SCRET_FOR_POST, sigUrl + "?");
        String jsonUpdate = mGson.toJson(myRequestParams);
        commonHead.put("signature", sign);
        LogUtils.v(TAG, "上传参数json=" + jsonUpdate + ",url=" + webURL);
        RequestParams requestParams = new RequestParams(strBuilder.toString());
        for (String key : commonHead.keySet()) {
            requestParams.addHeader(key, commonHead.get(key));
        }
        requestParams.setHeader("Content-Type", "application/x-www- form-urlencoded;charset=UTF-8");
        requestParams.setBodyContent(jsonUpdate);
        requestParams.setConnectTimeout(10000);
        requestParams.setMaxRetryCount(3);
        http.get(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable instanceof HttpException) {
                    HttpException e1 = (HttpException) throwable;
                    int code = e1.getCode();
                    String msg = e1.getMessage();
                    String result = e1.getResult();
                    // Here an HTTP error passes the exception message rather than the response
                    // body.
                    listener.onFailure(e1, msg);
                } else {
                    Exception e = new Exception();
                    listener.onFailure(e, throwable.getMessage());
                    ToastUtils.showShort(ctx, "网络异常,请检查您的网络");

                }
                throwable.printStackTrace();
                LogUtils.e(TAG, "错误信息 e=" + throwable.toString() + ",msg=" + throwable.getMessage());

            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Refreshes the cached session id from the cookie store before handling the
                    // body.
                    getSessionCode();
                    if (response != null && !TextUtils.isEmpty(response)) {
                        String decoded = DrabetoUtils.urlDecode(response);
                        LogUtils.v("onSuccess", decoded);
                        listener.onSuccess(decoded);
                        return;
                    }
                    listener.onFailure(new Exception("结果null"), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(e, "");
                }

            }

        });
        listener.onStart(0);
        return null;
    }

}
