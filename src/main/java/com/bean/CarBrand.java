package com.bean;

/**
 * 车辆品牌（obd_sys1.db 表 CarBrand）
 */
public class CarBrand {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
