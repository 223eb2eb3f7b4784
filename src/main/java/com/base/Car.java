/*
 * Serializable pairing of a user name with a PoiBean place; the empty constructor and the setters
 * let it be filled field by field.
 */
package com.base;

import com.bean.PoiBean;

import java.io.Serializable;

public class Car implements Serializable {
    private PoiBean poi;
    private String userName;

    public Car() {

    }

    /**
     * Takes the name first, although poi is the field declared first.
     */
    public Car(String userName, PoiBean poi) {
        this.poi = poi;
        this.userName = userName;
    }

    public PoiBean getPoi() {
        return poi;
    }

    public void setPoi(PoiBean poi) {
        this.poi = poi;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
