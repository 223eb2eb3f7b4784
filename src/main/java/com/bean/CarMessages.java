package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 *车辆信息
 */
@Table(name="t_carMessage")
public class CarMessages implements Serializable {

    //动力电池电压
    @Column(name = "cellVol")
    private Float cellVol;

    //引擎故障代码
    @Column(name = "engineFaultCode")
    private int engineFaultCode;
    //行驶里程
    @Column(name = "travelDistance")
    private String travelDistance;
    //剩余油量
    @Column(name = "residualFuel")
    private String residualFuel;

    //自增主键
    @Column( autoGen = true, isId = true, name = "curMis")
    private long curMis;

    public Float getCellVol() {
        return cellVol;
    }

    public void setCellVol(Float cellVol) {
        this.cellVol = cellVol;
    }

    /**
     * The field is a primitive int, so this boxes it to an Integer and never returns null.
     */
    public Integer getEngineFaultCode() {
        return engineFaultCode;
    }

    /**
     * Unboxes the Integer argument, so passing null throws NullPointerException instead of storing
     * null.
     */
    public void setEngineFaultCode(Integer faultCode) {
        this.engineFaultCode = faultCode;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public String getResidualFuel() {
        return residualFuel;
    }

    public void setResidualFuel(String residualFuel) {
        this.residualFuel = residualFuel;
    }

    public long getCurMis() {
        return curMis;
    }

    public void setCurMis(long curMis) {
        this.curMis = curMis;
    }


    /**
     * For example, cellVol 12.5, code 3, distance "100" and fuel "40" print as
     * CarMessages{cellVol=12.5, engineFaultCode='3', travelDistance=100, residualFuel='40',
     * curMis=0}.
     */
    @Override
    public String toString() {
        return "CarMessages{" +
                "cellVol=" + cellVol +
                ", engineFaultCode='" + engineFaultCode + '\'' +
                ", travelDistance=" + travelDistance  +
                ", residualFuel='" + residualFuel + '\'' +
                ", curMis=" + curMis +
                '}';
    }

    /**
     * Leaves curMis at 0, since its column is marked autoGen for the xUtils database to fill.
     */
    public CarMessages(Float cellVol, int engineFaultCode, String travelDistance, String residualFuel) {
        this.cellVol = cellVol;
        this.engineFaultCode = engineFaultCode;
        this.travelDistance = travelDistance;
        this.residualFuel = residualFuel;
    }

    public CarMessages() {
    }

}
