package com.bean;

/**
 * 错误返回 {"code":400,"message":"..."}
 */
public class ErrorBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
