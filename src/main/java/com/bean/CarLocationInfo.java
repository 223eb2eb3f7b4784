package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 车辆位置表
 */
@Table(name = "t_carLocationInfo")
public class CarLocationInfo implements Serializable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "positionName")
    private String positionName;
    @Column(name = "latitude")
    private double latitude;
    @Column(name = "longitude")
    private double longitude;
    /**
     * Creation time; IlinDbHelper.getLastLoc takes the row with the largest value.
     */
    @Column(name = "sortTime")
    private long sortTime = System.currentTimeMillis();
    // Saved time, by which old rows are pruned.
    @Column(name = "curMis")
    private long curMis = System.currentTimeMillis();

    public CarLocationInfo() {
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
