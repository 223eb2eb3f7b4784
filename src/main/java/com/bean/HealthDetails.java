/*
 * Holds one health check record: id, check time, score, system name and fault list, all Strings
 * except the int score.
 */
package com.bean;

import java.io.Serializable;

public class HealthDetails implements Serializable {
    private String id;
    private String checkDateTime;
    private int checkScore;
    /**
     * faultList is a single String here, not a list of FaultList objects, and nothing in this
     * class parses it.
     */
    private String faultList;
    private String system;

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public HealthDetails() {
    }

    /**
     * Parameter order differs from field order, with checkDateTime before id; both are Strings, so
     * swapping them compiles and stores each value in the other's field.
     */
    public HealthDetails(String checkDateTime, String id, int checkScore, String system, String faultList) {
        this.checkDateTime = checkDateTime;
        this.id = id;
        this.checkScore = checkScore;
        this.system = system;
        this.faultList = faultList;

    }

    public String getFaultList() {
        return faultList;
    }

    public void setFaultList(String faultList) {
        this.faultList = faultList;
    }

    public int getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(int checkScore) {
        this.checkScore = checkScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckDateTime() {
        return checkDateTime;
    }

    public void setCheckDateTime(String checkDateTime) {
        this.checkDateTime = checkDateTime;
    }


}
