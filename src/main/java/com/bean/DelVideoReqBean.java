/*
 * Pairs a public account ID with a public list of IdBean entries.
 */
package com.bean;

import java.util.List;

public class DelVideoReqBean {
    public String accountId;// 账号ID
    public List<IdBean> delIds;
}
