package com.db.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 常用地址（家/公司）表
 */
@Table(name = "t_frequentAddress")
public class FrequentAddress implements Serializable {
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "addressType")
    private String addressType;
    @Column(name = "addressTitle")
    private String addressTitle;
    @Column(name = "addressSnippet")
    private String addressSnippet;
    @Column(name = "addressLatitude")
    private double addressLatitude;
    @Column(name = "addressLongitude")
    private double addressLongitude;

    public String getId() {
        return id;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getAddressSnippet() {
        return addressSnippet;
    }

    public double getAddressLatitude() {
        return addressLatitude;
    }

    public double getAddressLongitude() {
        return addressLongitude;
    }
}
