/*
 * Holds one recorded clip's time and file location together with a selection flag; the
 * two-argument constructor sets only the time and location, so isSelected starts false until
 * setSelected changes it.
 */
package com.bean;

import java.io.Serializable;

public class ShakeVideo implements Serializable{
    private String recTime;
    private String fileUrl;
    private boolean isSelected;

    public ShakeVideo() {
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public ShakeVideo(String recTime, String fileUrl) {
        this.recTime = recTime;
        this.fileUrl = fileUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
