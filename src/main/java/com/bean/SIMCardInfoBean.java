package com.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户SIM卡信息表（simType "1" = 可充值流量）
 */
@Table(name = "t_simCardInfo")
public class SIMCardInfoBean {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "simType")
    private String simType;

    public String getSimType() {
        return simType;
    }
}
