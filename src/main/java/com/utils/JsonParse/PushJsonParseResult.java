/*
 * Carries a push message's code and message id with either one item of type T or a list of them;
 * the constructor used decides which holder is filled, and the other stays null.
 */
package com.utils.JsonParse;

import java.util.ArrayList;

public class PushJsonParseResult<T> {
    protected T data;
    protected ArrayList<T> list;
    String msg_id;
    String code;

    public PushJsonParseResult() {
    }

    public PushJsonParseResult(String code, String msg_id) {
        this.code = code;
        this.msg_id = msg_id;
    }

    public PushJsonParseResult(String code, String msg_id, T t) {
        this.code = code;
        this.msg_id = msg_id;
        this.data = t;
    }

    public PushJsonParseResult(String code, String msg_id, ArrayList<T> list) {
        this.code = code;
        this.msg_id = msg_id;
        this.list = list;
    }

    public T getData() {
        return data;
    }

    public ArrayList<T> getArrayList() {
        return list;
    }

    /**
     * Despite its name, this replaces the list, not the single item that getData returns.
     */
    public void setData(ArrayList<T> data) {
        this.list = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg_id() {
        return msg_id;
    }


}
