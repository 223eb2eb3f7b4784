/*
 * Holds one recorded vehicle trip as a row of the t_myTrips table, keyed by travelId, with its
 * times, points, addresses and summary figures all kept as strings. Three constructors fill
 * different subsets of the fields and leave the rest null, and the setters fill in the others
 * later. The accessors for startAddress, endAddress, travelstatus, totaldistance and totalTime
 * lock on a shared monitor, while the other accessors do not. Trips sort by startTime through
 * compareTo.
 */
package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 车辆行驶轨迹表
 */
@Table(name = "t_myTrips")
public class MyTrips implements Serializable, Comparable {
    private  String lock = "MyTrips";
    @Column(name = "away")
    private String away;
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "endPoint")
    private String endPoint;
    @Column(name = "endTime")
    private String endTime;
    @Column(name = "startPoint")
    private String startPoint;
    @Column(name = "startTime")
    private String startTime;
    /**
     * travelId is the id column of the mapped table, so it identifies the row a trip is stored in.
     */
    @Column(isId = true,name = "travelId")
    private String travelId;
    @Column(name = "startAddress")
    private String startAddress;
    @Column(name = "endAddress")
    private String endAddress;
    //行程时间
    @Column(name = "totalTime")
    private String totalTime;
    //行程里程
    @Column(name = "totaldistance")
    private String totaldistance;
    //行程状态
    @Column(name = "travelstatus")
    private String travelstatus;
    @Column(name = "avgspeed")
    private String avgspeed;
    public String getAvgspeed() {
        return avgspeed;
    }
    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    /**
     * Fills every mapped column except startAddress and endAddress, which stay null until their
     * setters run.
     */
    public MyTrips(String away, String createTime, String endPoint,
                   String endTime, String startPoint, String startTime,
                   String travelId, String totalTime, String totaldistance,
                   String travelstatus, String avgspeed) {
        this.away = away;
        this.createTime = createTime;
        this.endPoint = endPoint;
        this.endTime = endTime;
        this.startPoint = startPoint;
        this.startTime = startTime;
        this.travelId = travelId;
        this.totalTime = totalTime;
        this.totaldistance = totaldistance;
        this.travelstatus = travelstatus;
        this.avgspeed = avgspeed;
    }


    /**
     * Leaves startAddress, endAddress, totalTime, totaldistance, travelstatus and avgspeed null.
     */
    public MyTrips(String away,String createTime,String endPoint,String endTime,String startPoint,String startTime,String travelId) {
        this.away = away;
        this.createTime = createTime;
        this.endPoint = endPoint;
        this.endTime = endTime;
        this.startPoint = startPoint;
        this.startTime = startTime;
        this.travelId = travelId;
    }
    /**
     * The parameter order differs from the other constructors: travelId comes before startTime,
     * and endTime comes before startPoint, so arguments must follow this order. totalTime,
     * totaldistance, travelstatus and avgspeed stay null.
     */
    public MyTrips(String away, String createTime, String travelId,String startTime,String endTime, String startPoint, String endPoint,String startAddress, String endAddress) {
        this.createTime = createTime;
        this.travelId = travelId;
        this.startTime = startTime;
        this.endTime=endTime;
        this.startPoint=startPoint;
        this.endPoint=endPoint;
        this.away=away;
        this.startAddress=startAddress;
        this.endAddress=endAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }


    /**
     * Declared explicitly because defining other constructors removes the implicit no-argument
     * one.
     */
    public MyTrips() {
    }


    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartAddress() {
        // Holding the shared lock makes this read see the value last written by setStartAddress on
        // another thread; the same holds for the other synchronized pairs below.
        synchronized (lock) {
            return startAddress;
        }
    }

    public void setStartAddress(String startAddress) {
        synchronized (lock) {
            this.startAddress = startAddress;
        }
    }

    public String getEndAddress() {
        synchronized (lock) {
            return endAddress;
        }
    }

    public void setEndAddress(String endAddress) {
        synchronized (lock) {
            this.endAddress = endAddress;
        }
    }

    public String getTravelstatus() {
        synchronized (lock) {
            return travelstatus;
        }
    }

    public void setTravelstatus(String travelstatus) {
        synchronized (lock) {
            this.travelstatus = travelstatus;
        }
    }

    public String getTotaldistance() {
        synchronized (lock) {
            return totaldistance;
        }
    }

    public void setTotaldistance(String totaldistance) {
        synchronized (lock) {
            this.totaldistance = totaldistance;
        }
    }

    public String getTotalTime() {
        synchronized (lock) {
            return totalTime;
        }
    }

    public void setTotalTime(String totalTime) {
        synchronized (lock) {
            this.totalTime = totalTime;
        }
    }

    @Override
    public String toString() {
        // Prints the lock string along with the trip fields; avgspeed is not included.
        return "MyTrips{" +
                "away='" + away + '\'' +
                ", createTime='" + createTime + '\'' +
                ", endPoint='" + endPoint + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startPoint='" + startPoint + '\'' +
                ", startTime='" + startTime + '\'' +
                ", travelId='" + travelId + '\'' +
                ", startAddress='" + startAddress + '\'' +
                ", endAddress='" + endAddress + '\'' +
                ", lock='" + lock + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", totaldistance='" + totaldistance + '\'' +
                ", travelstatus='" + travelstatus + '\'' +
                '}';
    }
    @Override
    public int compareTo(Object another) {
        // Compares startTime strings lexicographically, so the order is chronological only when
        // all timestamps share one zero-padded format; for example "9:00" sorts after "10:00"
        // because '9' is greater than '1'. A null startTime on either side throws
        // NullPointerException, and an argument that is not a MyTrips throws ClassCastException.
        return this.startTime.compareTo(((MyTrips)another).getStartTime());
    }
}
