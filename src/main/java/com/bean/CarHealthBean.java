package com.bean;

import java.io.Serializable;

/**
 * 体检项（type: 0 正常, 1 故障, 2 提醒）
 */
public class CarHealthBean implements Serializable {
    private String system;
    private String event;
    private int type;
    private int score;

    public CarHealthBean() {
    }

    public CarHealthBean(String system, String event, int type, int score) {
        this.system = system;
        this.event = event;
        this.type = type;
        this.score = score;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getType() {
        return type;
    }

    public int getScore() {
        return score;
    }
}
