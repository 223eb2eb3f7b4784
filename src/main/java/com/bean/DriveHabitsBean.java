/*
 * Holds a driving summary: start and end names, distance, time, speeds, fuel use and a score, all
 * as strings, plus five rating categories, each an int paired with a list of strings. It is filled
 * either one field at a time through setters or all at once through the twenty-argument
 * constructor, and toString prints every field.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 驾驶行为习惯数据
 */
public class DriveHabitsBean implements Serializable{

    /**
     * 操作ID
     */
    private String id;
    /**
     * 评分
     */
    private String scroe;
    /**
     *起始地点
     */
    private String startName;
    /**
     *终点
     */
    private String endName;
    /**
     *总里程
     */
    private String totaleDistance;
    /**
     *总时长
     */
    private String totaleTime;
    /**
     *危险事件
     */
    private String dangerous;
    /**
     *平均速度
     */
    private String meanSpeed;
    /**
     *高速
     */
    private String hightSpeed;
    /**
     *平均油耗
     */
    private String meanOil;
    /**
     * 成本预测
     */
    private int prediction;
    /**
     *成本预测集合
     */
    private List<String> listPrediction;

    /**
     * safety, civilization, control and escortcar have the same shape as prediction, an int next
     * to a List<String>, and nothing ties the list's size or content to the int.
     */
    private int safety;
    private List<String> listSafety;

    private int civilization;
    private List<String> listCivilization;

    private int control;
    private List<String> listControl;

    private int escortcar;
    private List<String> listEscortcar;

    /**
     * Leaves every String and list null and every int at 0, so code reading a bean made this way
     * must handle null.
     */
    public DriveHabitsBean() {
    }

    /**
     * Arguments are positional and many share a type: the first ten are Strings and the rest
     * alternate int and List<String>. Swapping, say, startName and endName, or safety and
     * civilization, compiles and silently stores the wrong values. The lists are kept by
     * reference, so later changes to a passed list show up in this bean.
     */
    public DriveHabitsBean(String id, String scroe, String startName, String endName, String totaleDistance, String totaleTime, String dangerous, String meanSpeed, String hightSpeed, String meanOil, int prediction, List<String> listPrediction, int safety, List<String> listSafety, int civilization, List<String> listCivilization, int control, List<String> listControl, int escortcar, List<String> listEscortcar) {
        this.id = id;
        this.scroe = scroe;
        this.startName = startName;
        this.endName = endName;
        this.totaleDistance = totaleDistance;
        this.totaleTime = totaleTime;
        this.dangerous = dangerous;
        this.meanSpeed = meanSpeed;
        this.hightSpeed = hightSpeed;
        this.meanOil = meanOil;
        this.prediction = prediction;
        this.listPrediction = listPrediction;
        this.safety = safety;
        this.listSafety = listSafety;
        this.civilization = civilization;
        this.listCivilization = listCivilization;
        this.control = control;
        this.listControl = listControl;
        this.escortcar = escortcar;
        this.listEscortcar = listEscortcar;
    }

    /**
     * String fields print inside single quotes, while ints and lists print bare, each list through
     * its own toString; an ArrayList listSafety holding "a" and "b" appears as listSafety=[a, b].
     */
    @Override
    public String toString() {
        return "DriveHabitsBean{" +
                "id='" + id + '\'' +
                ", scroe='" + scroe + '\'' +
                ", startName='" + startName + '\'' +
                ", endName='" + endName + '\'' +
                ", totaleDistance='" + totaleDistance + '\'' +
                ", totaleTime='" + totaleTime + '\'' +
                ", dangerous='" + dangerous + '\'' +
                ", meanSpeed='" + meanSpeed + '\'' +
                ", hightSpeed='" + hightSpeed + '\'' +
                ", meanOil='" + meanOil + '\'' +
                ", prediction=" + prediction +
                ", listPrediction=" + listPrediction +
                ", safety=" + safety +
                ", listSafety=" + listSafety +
                ", civilization=" + civilization +
                ", listCivilization=" + listCivilization +
                ", control=" + control +
                ", listControl=" + listControl +
                ", escortcar=" + escortcar +
                ", listEscortcar=" + listEscortcar +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The score is a String, so numeric comparison or sorting needs parsing first, because as text
     * "85" sorts before "9".
     */
    public String getScroe() {
        return scroe;
    }

    public void setScroe(String scroe) {
        this.scroe = scroe;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    /**
     * Distance, time, speeds and fuel are all Strings, so their units and number format depend on
     * whoever set them; nothing here parses or checks them.
     */
    public String getTotaleDistance() {
        return totaleDistance;
    }

    public void setTotaleDistance(String totaleDistance) {
        this.totaleDistance = totaleDistance;
    }

    public String getTotaleTime() {
        return totaleTime;
    }

    public void setTotaleTime(String totaleTime) {
        this.totaleTime = totaleTime;
    }

    public String getDangerous() {
        return dangerous;
    }

    public void setDangerous(String dangerous) {
        this.dangerous = dangerous;
    }

    public String getMeanSpeed() {
        return meanSpeed;
    }

    public void setMeanSpeed(String meanSpeed) {
        this.meanSpeed = meanSpeed;
    }

    public String getHightSpeed() {
        return hightSpeed;
    }

    public void setHightSpeed(String hightSpeed) {
        this.hightSpeed = hightSpeed;
    }

    public String getMeanOil() {
        return meanOil;
    }

    public void setMeanOil(String meanOil) {
        this.meanOil = meanOil;
    }

    public int getPrediction() {
        return prediction;
    }

    public void setPrediction(int prediction) {
        this.prediction = prediction;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean; it is null unless set by
     * the constructor or the setter.
     */
    public List<String> getListPrediction() {
        return listPrediction;
    }

    /**
     * Stores the given reference as is, so the caller and this bean then share one list.
     */
    public void setListPrediction(List<String> listPrediction) {
        this.listPrediction = listPrediction;
    }

    public int getSafety() {
        return safety;
    }

    public void setSafety(int safety) {
        this.safety = safety;
    }

    public List<String> getListSafety() {
        return listSafety;
    }

    public void setListSafety(List<String> listSafety) {
        this.listSafety = listSafety;
    }

    public int getCivilization() {
        return civilization;
    }

    public void setCivilization(int civilization) {
        this.civilization = civilization;
    }

    public List<String> getListCivilization() {
        return listCivilization;
    }

    public void setListCivilization(List<String> listCivilization) {
        this.listCivilization = listCivilization;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public List<String> getListControl() {
        return listControl;
    }

    public void setListControl(List<String> listControl) {
        this.listControl = listControl;
    }

    public int getEscortcar() {
        return escortcar;
    }

    public void setEscortcar(int escortcar) {
        this.escortcar = escortcar;
    }

    public List<String> getListEscortcar() {
        return listEscortcar;
    }

    public void setListEscortcar(List<String> listEscortcar) {
        this.listEscortcar = listEscortcar;
    }
}
