/*
 * Records one health check summary (time, score, counts of problems and malfunctions, and a list
 * of CarHealthBean items) as rows of the xUtils table t_HealthHistory, keyed by the String id.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 健康检查历史记录
 */
@Table(name="t_HealthHistory")
public class HealthHistory implements Serializable {

    /**
     * id is the primary key but, unlike CarMessages.curMis, is not marked autoGen, so its value
     * comes from the caller rather than the database.
     */
    @Column(name = "id", isId = true)
    private String id;
    /**
     * Field and column names differ: time maps to checkDateTime and score to checkScore, so
     * queries against the table use the column names.
     */
    @Column(name = "checkDateTime")
    private String time;
    @Column(name = "checkScore")
    private int score;
    @Column(name = "problems")
    private int problems;
    @Column(name = "malfunction")
    private int malfunction;
    @Column(name = "list")
    private List<CarHealthBean> list;

    public HealthHistory() {
    }

    /**
     * Leaves list null, while the six-argument form sets it as well.
     */
    public HealthHistory(String id, String time, int score, int problems, int malfunction) {
        this.id = id;
        this.time = time;
        this.score = score;
        this.problems = problems;
        this.malfunction = malfunction;
    }

    /**
     * Stores the list reference as given, so later changes to that list show up in this object.
     */
    public HealthHistory(String id, String time, int score, int problems, int malfunction, List<CarHealthBean> list) {
        this.id = id;
        this.time = time;
        this.score = score;
        this.problems = problems;
        this.malfunction = malfunction;
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getProblems() {
        return problems;
    }

    public void setProblems(int problems) {
        this.problems = problems;
    }

    public int getMalfunction() {
        return malfunction;
    }

    public void setMalfunction(int malfunction) {
        this.malfunction = malfunction;
    }

    public List<CarHealthBean> getList() {
        return list;
    }

    public void setList(List<CarHealthBean> list) {
        this.list = list;
    }

    /**
     * Prints the list through its own toString, so the output grows with the number of items.
     */
    @Override
    public String toString() {
        return "HealthHistory{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", score=" + score +
                ", problems=" + problems +
                ", malfunction=" + malfunction +
                ", list=" + list +
                '}';
    }
}
