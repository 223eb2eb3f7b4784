package com.bean;

/**
 * 车系（obd_sys1.db 表 CarModel）
 */
public class CarGeneration {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
