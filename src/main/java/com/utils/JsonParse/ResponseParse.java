/*
 * Holds one parsed reply. fromJson reads the envelope with Gson's tree parser and fills data when
 * "data" is an object, or dataList when it is an array, so at most one of them is set. The
 * no-argument constructor and setters let other parsers fill code and message by hand.
 */
package com.utils.JsonParse;

import com.bean.MyTrips;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One response of the API's {"code", "message", "data"} envelope: data is an object of T, or an
 * array of T read into the data list.
 */
public class ResponseParse<T> {
    private int code;
    private String errorMsg;
    private T data;
    /**
     * Starts empty, so getDataList never returns null, even when data is an object or missing.
     */
    private List<T> dataList = new ArrayList<T>();

    public ResponseParse() {
    }

    public static <T> ResponseParse<T> fromJson(String json, Class<T> cls) {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        ResponseParse<T> parse = new ResponseParse<T>();
        // getAsInt also accepts a numeric string such as "200"; a missing code becomes 0.
        parse.code = obj.has("code") ? obj.get("code").getAsInt() : 0;
        // getAsString would fail on JSON null, so a null or missing message falls back to empty
        // text.
        parse.errorMsg = obj.has("message") && !obj.get("message").isJsonNull() ? obj.get("message").getAsString() : "";
        JsonElement data = obj.get("data");
        Gson gson = new Gson();
        // Each array element is converted on its own with the element class.
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : (JsonArray) data) {
                parse.dataList.add(gson.fromJson(item, cls));
            }
        } else if (data != null && !data.isJsonNull()) {
            parse.data = gson.fromJson(data, cls);
        }
        return parse;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** The data list of a ResponseParse of MyTrips. */
    @SuppressWarnings("unchecked")
    public List<MyTrips> getMyTripsList() {
        // The unchecked cast is correct only when this instance was parsed with MyTrips.class.
        return (List<MyTrips>) (List<?>) dataList;
    }
}
