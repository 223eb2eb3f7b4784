/*
 * Builds API requests on OkHttp and sends them off asynchronously. Every public entry point ends
 * in send, which adds the device, token, time, nonce, version, OS and access-key headers, plus a
 * signature from GenerateSign.getSign. The signature is computed over a signing path and a
 * parameter map. GET, DELETE and the city request sign only the common fields. POST signs the
 * common fields merged with the body fields, and sends the body alone as JSON.
 */
package drabeto.dratalia;

import android.content.Context;
import android.os.Build;

import com.base.Urls;
import com.google.gson.Gson;
import com.utils.GenerateSign;
import com.utils.Tools;
import com.utils.UtilSharedPreference;

import java.util.HashMap;
import java.util.Map;

import drabeto.utils.DrabetoUtils;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp requests with the API's signed headers, signed like NetWorkUtils: the signature covers
 * the signing path, the given parameters and the common header keys. Callbacks come on OkHttp's
 * worker thread.
 */
public class RequestUtils {
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * One static client serves every call, so all requests share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void requst(Context context, String url, String signPath, Callback callback) {
        // The same millisecond string serves as both timestamp and signnonce, so the headers match
        // the values that were signed.
        String now = String.valueOf(System.currentTimeMillis());
        send(context, "GET", url, signPath, commonParams(context, now, now), null, now, now, callback);
    }

    /**
     * Signs exactly the caller's map, adding no common fields. The timestamp and signnonce headers
     * come from the arguments, not from that map.
     */
    public static void requst(Context context, String timestamp, String signnonce, String url,
                              HashMap<String, String> signedParams, String signPath, Callback callback) {
        send(context, "GET", url, signPath, signedParams, null, timestamp, signnonce, callback);
    }

    public static void postRequst(Context context, String url, String signPath, HashMap<String, String> body, Callback callback) {
        post(context, url, signPath, body, callback);
    }

    public static void postBindRequst(Context context, String url, String signPath, HashMap<String, String> params, Callback callback) {
        post(context, url, signPath, params, callback);
    }

    public static void deleteRequest(Context context, String url, String signPath, Callback callback) {
        String now = String.valueOf(System.currentTimeMillis());
        send(context, "DELETE", url, signPath, commonParams(context, now, now), null, now, now, callback);
    }

    public static void cityRequst(Context context, String url, String signPath, Callback callback) {
        requst(context, url, signPath, callback);
    }

    private static void post(Context context, String url, String signPath, HashMap<String, String> body, Callback callback) {
        String now = String.valueOf(System.currentTimeMillis());
        // For a body {"phone":"1"}, the signed map ends with six keys while the JSON body holds
        // only phone. A body key named like a common one (such as token) replaces the signed value
        // but not the header.
        Map<String, String> signed = commonParams(context, now, now);
        signed.putAll(body);
        send(context, "POST", url, signPath, signed, RequestBody.create(JSON, new Gson().toJson(body)), now, now, callback);
    }

    private static Map<String, String> commonParams(Context context, String timestamp, String signnonce) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", deviceId(context));
        params.put("devicetype", "android");
        // The token is read from preferences here and again in send, so both reads must see the
        // same stored value.
        params.put("token", UtilSharedPreference.getStringValue(context, "_token"));
        params.put("timestamp", timestamp);
        params.put("signnonce", signnonce);
        return params;
    }

    private static String deviceId(Context context) {
        String id = DrabetoUtils.getImei(context);
        // A null IMEI becomes an empty string, because OkHttp rejects null header values.
        return id == null ? "" : id;
    }

    private static void send(Context context, String method, String url, String signPath, Map<String, String> signed,
                             RequestBody body, String timestamp, String signnonce, Callback callback) {
        // GET and DELETE pass a null body; OkHttp refuses a body on GET.
        Request request = new Request.Builder().url(url).method(method, body)
                .header("deviceid", deviceId(context))
                .header("devicetype", "android")
                .header("token", UtilSharedPreference.getStringValue(context, "_token"))
                .header("timestamp", timestamp)
                .header("signnonce", signnonce)
                .header("version", String.valueOf(Tools.getVersionName(context)))
                .header("systeminfo", String.valueOf(Build.VERSION.RELEASE))
                .header("accesskeyid", Urls.ACCESS_KEY)
                .header("signature", GenerateSign.getSign(signed, Urls.SCRET_FOR_POST, signPath))
                .build();
        // enqueue returns at once; the result reaches only the callback.
        client.newCall(request).enqueue(callback);
    }
}
