package com.bean;

/**
 * 版本更新信息
 */
public class UpdateMsgBean {
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }
}
