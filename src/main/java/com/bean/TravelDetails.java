package com.bean;

/**
 * 行程详情（startPoint/endPoint 形如 "[lat,lng]"，时间为 yyyy-MM-dd HH:mm:ss）
 */
public class TravelDetails {
    private String startTime;
    private String endTime;
    private String startPoint;
    private String endPoint;
    private String startAddress;
    private String endAddress;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
