package com.utils.JsonParse;

import android.support.v4.util.SimpleArrayMap;

import com.bean.CarHealthBean;
import com.bean.CarLocationInfo;
import com.bean.CarMessages;
import com.bean.DriveHabitsBean;
import com.bean.FavoriteAddress;
import com.bean.HealthHistory;
import com.bean.MyTrips;
import com.bean.Page;
import com.bean.SIMCardInfoBean;
import com.bean.TravelDetails;
import com.bean.UpdateMsgBean;
import com.bean.VideoMsg;
import com.db.bean.FrequentAddress;
import com.db.bean.PhotoMsg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Parsers of the server's replies. The older API answers {"resultCode", "errorMsg", ...}; its
 * parsers return a map holding those keys and the other named fields, lists read with Gson. The
 * newer API answers {"code", "message", "data"} and is read into a ResponseParse.
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    /** The map of resultCode and errorMsg plus the named string fields of the reply. */
    @SuppressWarnings("unchecked")
    private static <V> SimpleArrayMap<String, V> envelope(JSONObject obj, String... keys) {
        SimpleArrayMap<String, V> map = new SimpleArrayMap<String, V>();
        map.put("resultCode", (V) obj.optString("resultCode"));
        map.put("errorMsg", (V) obj.optString("errorMsg"));
        for (String key : keys) {
            map.put(key, (V) obj.optString(key));
        }
        return map;
    }

    private static <T> ArrayList<T> list(JSONObject obj, String key, Type type) {
        JSONArray array = obj.optJSONArray(key);
        return array == null ? new ArrayList<T>() : gson.<ArrayList<T>>fromJson(array.toString(), type);
    }

    @SuppressWarnings("unchecked")
    private static <V> SimpleArrayMap<String, V> withList(String json, Type type) throws JSONException {
        JSONObject obj = new JSONObject(json);
        SimpleArrayMap<String, V> map = envelope(obj);
        map.put("list", (V) list(obj, "list", type));
        return map;
    }

    public static <V> SimpleArrayMap<String, V> getUpDataChannelID(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    public static <V> SimpleArrayMap<String, V> getAddressMessage(String json) throws JSONException {
        return withList(json, new TypeToken<ArrayList<FavoriteAddress>>() {}.getType());
    }

    public static <V> SimpleArrayMap<String, V> getDeleteAddressMessage(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    public static <V> SimpleArrayMap<String, V> getCarHealthDetailMessage(String json) throws JSONException {
        return withList(json, new TypeToken<ArrayList<CarHealthBean>>() {}.getType());
    }

    @SuppressWarnings("unchecked")
    public static <V> SimpleArrayMap<String, V> getCarHealthTestMessage(String json) throws JSONException {
        SimpleArrayMap<String, V> map = withList(json, new TypeToken<ArrayList<CarHealthBean>>() {}.getType());
        JSONObject history = new JSONObject(json).optJSONObject("history");
        map.put("history", (V) (history == null ? null : gson.fromJson(history.toString(), HealthHistory.class)));
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <V> SimpleArrayMap<String, V> getDriveHabitsMessage(String json) throws JSONException {
        SimpleArrayMap<String, V> map = withList(json, new TypeToken<ArrayList<DriveHabitsBean>>() {}.getType());
        map.put("hasNext", (V) Boolean.valueOf(new JSONObject(json).optBoolean("hasNext")));
        return map;
    }

    public static <V> SimpleArrayMap<String, V> getRegistMessage(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    public static <V> SimpleArrayMap<String, V> getSetAddressMessage(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    public static <V> SimpleArrayMap<String, V> getSetPWDMessage(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    public static <V> SimpleArrayMap<String, V> getUpDataMessage(String json) throws JSONException {
        return envelope(new JSONObject(json), "packageUrl", "message");
    }

    public static <V> SimpleArrayMap<String, V> getUpLoadPhoto(String json) throws JSONException {
        return envelope(new JSONObject(json), "path");
    }

    public static <V> SimpleArrayMap<String, V> getVersionCode(String json) throws JSONException {
        return envelope(new JSONObject(json));
    }

    /** {"code": "200"} as a string. */
    public static SimpleArrayMap<String, Object> getModifyNickName(String json) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<String, Object>();
        map.put("code", new JSONObject(json).optString("code"));
        return map;
    }

    /** {"code": int, "message"}. */
    public static SimpleArrayMap<String, Object> getBindingCarMessage(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<String, Object>();
        map.put("code", Integer.valueOf(obj.optInt("code")));
        map.put("message", obj.optString("message"));
        return map;
    }

    public static <T> ResponseParse<T> baseParseResult(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ResponseParse<T> parse = new ResponseParse<T>();
        parse.setCode(obj.optInt("code"));
        parse.setErrorMsg(obj.optString("message"));
        return parse;
    }

    public static ResponseParse<CarLocationInfo> getCarLocation(String json) {
        return ResponseParse.fromJson(json, CarLocationInfo.class);
    }

    /** Throws JSONException when the reply is not a JSON object (the caller catches only that). */
    public static ResponseParse<CarMessages> getCarMessages(String json) throws JSONException {
        new JSONObject(json);
        return ResponseParse.fromJson(json, CarMessages.class);
    }

    public static ResponseParse<HealthHistory> getCarHealthHistoryMessages(String json) {
        return ResponseParse.fromJson(json, HealthHistory.class);
    }

    public static ResponseParse<MyTrips> getMyTripsListMessage(String json) {
        return ResponseParse.fromJson(json, MyTrips.class);
    }

    public static ResponseParse<TravelDetails> getTravelDetails(String json) {
        return ResponseParse.fromJson(json, TravelDetails.class);
    }

    public static ResponseParse<FrequentAddress> parseAddressMessage(String json) throws JSONException {
        return ResponseParse.fromJson(json, FrequentAddress.class);
    }

    public static ResponseParse<VideoMsg> parseCarShakeVideoMessage(String json) {
        return ResponseParse.fromJson(json, VideoMsg.class);
    }

    public static ResponseParse<SIMCardInfoBean> parseSimCardInfo(String json) {
        return ResponseParse.fromJson(json, SIMCardInfoBean.class);
    }

    public static ResponseParse<UpdateMsgBean> parseUpdateMsg(String json) {
        return ResponseParse.fromJson(json, UpdateMsgBean.class);
    }

    /** {"accessTime", "resultCode", "errorMsg", "resultType", "page", "data": [photo...]}; null if not JSON. */
    public static HttpJsonListParseResult<PhotoMsg> parsePhotoMsgs(String json) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        JSONObject page = obj.optJSONObject("page");
        ArrayList<PhotoMsg> data = list(obj, "data", new TypeToken<ArrayList<PhotoMsg>>() {}.getType());
        return new HttpJsonListParseResult<PhotoMsg>(obj.optString("accessTime"), data, obj.optString("errorMsg"),
                page == null ? null : gson.fromJson(page.toString(), Page.class), obj.optString("resultCode"), obj.optString("resultType"));
    }

    /** The command code of a push message: {"code": "005", "msg_id", "data"}. */
    public static String getBaiDuPushCode(String json) throws JSONException {
        return new JSONObject(json).getString("code");
    }

    public static PushJsonParseResult<PhotoMsg> getBaiDuPushTakePicture(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new PushJsonParseResult<PhotoMsg>(obj.optString("code"), obj.optString("msg_id"),
                gson.fromJson(obj.getJSONObject("data").toString(), PhotoMsg.class));
    }

    /** The words of one dictation result: {"ws": [{"cw": [{"w": "..."}]}]}, first candidate each. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
