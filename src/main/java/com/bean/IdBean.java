/*
 * Wraps a single public String id, and DelVideoReqBean holds a list of these.
 */
package com.bean;

public class IdBean {
    public String id;
}
