/*
 * Holds one parsed list response: an ArrayList of items of type T plus status strings for access
 * time, result code, error message and result type, and a Page. It is a plain mutable bean, filled
 * either by the all-fields constructor or by the no-argument constructor and the setters; nothing
 * here parses or validates.
 */
package com.utils.JsonParse;

import com.bean.Page;

import java.util.ArrayList;

public class HttpJsonListParseResult<T> {
    private String accessTime;
    private String resultCode;
    private String errorMsg;

    /**
     * Protected so subclasses can reach the list directly; callers read it through getArrayList
     * and replace it through setData.
     */
    protected ArrayList<T> data;

    private Page page;
    private String resultType;

    public HttpJsonListParseResult() {
    }

    /**
     * Every argument is stored as given, null included; the list is stored by reference, so later
     * changes to it show through getArrayList.
     */
    public HttpJsonListParseResult(String accessTime, ArrayList<T> data, String errorMsg, Page page, String resultCode, String resultType) {
        this.accessTime = accessTime;
        this.data = data;
        this.errorMsg = errorMsg;
        this.page = page;
        this.resultCode = resultCode;
        this.resultType = resultType;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public ArrayList<T> getArrayList() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list comes last and is printed by ArrayList.toString, which calls toString on each
        // item.
        return "HttpJsonListParseResult{" +
                "accessTime='" + accessTime + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", page=" + page +
                ", resultType='" + resultType + '\'' +
                ", data=" + data +
                '}';
    }
}
