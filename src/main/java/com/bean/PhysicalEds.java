/*
 * Holds one examination record with its time, id and integer score, and can link to another record
 * through physicalEds, so records form a chain whose last element returns null from
 * getPhysicalEds.
 */
package com.bean;

import java.io.Serializable;

/**
 * 体检记录
 */
public class PhysicalEds implements Serializable {

    private String checkDateTime;
    private String id;
    /**
     * An int, so a score that was never set reads as 0.
     */
    private int checkScore;
    // 嵌套的下一条体检记录
    private PhysicalEds physicalEds;

    public String getCheckDateTime() {
        return checkDateTime;
    }

    public void setCheckDateTime(String checkDateTime) {
        this.checkDateTime = checkDateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(int checkScore) {
        this.checkScore = checkScore;
    }

    public PhysicalEds getPhysicalEds() {
        return physicalEds;
    }

    public void setPhysicalEds(PhysicalEds physicalEds) {
        this.physicalEds = physicalEds;
    }
}
