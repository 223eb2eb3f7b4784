/*
 * Holds a registration phone number behind a getter and setter; the field has an xUtils @Column
 * mapping, but the class names no @Table.
 */
package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * 注册信息实体类
 */
public class RegistInfo implements Serializable {
    @Column(name = "phoneNum")
    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
