package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * 注册信息实体类
 */
public class RegistInfo implements Serializable {
    /**
     * Held as int, so values above 2147483647 do not fit and leading zeros are lost.
     */
    @Column(name = "phoneNum")
    private int phoneNum;

    public int getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(int phoneNum) {
        this.phoneNum = phoneNum;
    }
}
