/*
 * Holds an account id, a SIM ICCID string and an integer SIM type code, set together by the
 * three-argument constructor or one at a time through setters; toString prints all three.
 */
package com.bean;

import java.io.Serializable;

/**
 * 用户的SIM卡类型实体类
 */
public class SimType implements Serializable {
    private String accountId;
    private String simIccid;
    /**
     * A primitive int, so an instance built with the no-argument constructor reports type 0.
     */
    private int simType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSimIccid(String iccid) {
        return simIccid;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public int getSimType() {
        return simType;
    }

    public void setSimType(int simType) {
        this.simType = simType;
    }

    public SimType(String accountId, String simIccid, int simType) {
        this.accountId = accountId;
        this.simIccid = simIccid;
        this.simType = simType;
    }

    public SimType() {
    }

    @Override
    public String toString() {
        return "SimType{" +
                "accountId='" + accountId + '\'' +
                ", simIccid='" + simIccid + '\'' +
                ", simType=" + simType +
                '}';
    }
}
