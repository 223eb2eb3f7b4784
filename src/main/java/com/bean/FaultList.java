/*
 * Holds one fault entry: an int type, a system name, an int clear flag and a score, with plain
 * accessors and a toString.
 */
package com.bean;

import java.io.Serializable;

/**
 * 健康检查故障明细项的对象
 */
public class FaultList implements Serializable {

    private int type;
    private String system;
    /**
     * isclear is an int, not a boolean, so any int value is accepted and stored.
     */
    private int isclear;
    private int checkScore;


    /**
     * Prints the fields in reverse declaration order, for example FaultList{checkScore=90,
     * isclear=0, system='X', type=1}.
     */
    @Override
    public String toString() {
        return "FaultList{" +
                "checkScore=" + checkScore +
                ", isclear=" + isclear +
                ", system='" + system + '\'' +
                ", type=" + type +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public int getIsclear() {
        return isclear;
    }

    public void setIsclear(int isclear) {
        this.isclear = isclear;
    }

    public int getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(int checkScore) {
        this.checkScore = checkScore;
    }
}
