/*
 * Keeps six driver details as Strings with plain getters and setters. It is a smaller set than
 * DriverBindInfoBean.DataEntity and stores the city as city rather than cityname.
 */
package com.bean;

import java.io.Serializable;

/**
 * 驾驶员信息
 */
public class DriverInfoBean implements Serializable{

    /**
     * The explicit null initialisers match Java's default for fields, so each getter returns null
     * until its setter is called.
     */
    private String name = null;
    private String city = null;
    private String driverno = null;
    private String driverdocumentno = null;
    private String driverdate = null;
    /**
     * yxqz shares its name with a field of DriverBindInfoBean.DataEntity, but nothing here copies
     * values between the two.
     */
    private String yxqz = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDriverno() {
        return driverno;
    }

    public void setDriverno(String driverno) {
        this.driverno = driverno;
    }

    public String getDriverdocumentno() {
        return driverdocumentno;
    }

    public void setDriverdocumentno(String driverdocumentno) {
        this.driverdocumentno = driverdocumentno;
    }

    public String getDriverdate() {
        return driverdate;
    }

    public void setDriverdate(String driverdate) {
        this.driverdate = driverdate;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

}
