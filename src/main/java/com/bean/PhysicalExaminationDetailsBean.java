/*
 * Holds one examination result: an integer score, an id, the check time and the system string
 * naming what was checked, each read and written through plain accessors with no validation.
 */
package com.bean;

import java.io.Serializable;

/**
 * 体检详细信息
 */
public class PhysicalExaminationDetailsBean implements Serializable {
    /**
     * id : 对应的id
     * system : 检测的类型
     */
    private int checkScore;
    private String id;
    private String checkDateTime;
    private String system;

    /**
     * checkScore is a primitive int, so an unset score reads as 0 and cannot be told apart from a
     * real zero.
     */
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

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
