/*
 * Maps one row of t_uslMsg, keyed by the url itself, so each url has at most one stored
 * accessTime; the two-argument constructor fills both columns.
 */
package com.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地存储bean
 */
@Table(name = "t_uslMsg")
public class UrlMsg {

    @Column(name = "Url", isId = true)
    public String url;
    @Column(name = "accessTime")
    public String accessTime;


    public UrlMsg() {
    }

    public UrlMsg(String url, String accessTime) {
        this.url = url;
        this.accessTime = accessTime;
    }
}
