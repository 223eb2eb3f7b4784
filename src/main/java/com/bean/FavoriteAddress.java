package com.bean;

import java.io.Serializable;

/**
 * 收藏地址（type: 0 公司, 1 家, 2 商场, 3 其他）
 */
public class FavoriteAddress implements Serializable {
    private String id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private int type;

    public FavoriteAddress() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
