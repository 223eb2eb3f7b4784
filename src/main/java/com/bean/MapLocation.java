package com.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 手机最近定位表
 */
@Table(name = "t_mapLocation")
public class MapLocation {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "city")
    private String city;
    @Column(name = "cityCode")
    private String cityCode;
    @Column(name = "address")
    private String address;
    @Column(name = "latitude")
    private double latitude;
    // Saved time, by which old rows are pruned.
    @Column(name = "curMis")
    private long curMis = System.currentTimeMillis();
    @Column(name = "longitude")
    private double longitude;

    public MapLocation() {
    }

    public MapLocation(String city, String cityCode, String address, double latitude, double longitude) {
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "MapLocation{" +
                "city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
