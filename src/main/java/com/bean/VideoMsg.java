/*
 * Holds one video segment as a row of the t_videoMsg table keyed by id, with its file location,
 * its recording time and a digits-only copy of that time used for sorting.
 */
package com.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 每段视频的格式
 */
@Table(name = "t_videoMsg")
public class VideoMsg implements Serializable,Comparable{
    @Column(name = "fileUrl")
    String fileUrl;
    @Column(name = "id",isId = true)
    String id;
    @Column(name = "recTime")
    String recTime;
    @Column(name = "numTime")
    String numTime;

    public VideoMsg() {
    }

    public VideoMsg( String fileUrl, String id, String recTime) {
        this.fileUrl = fileUrl;
        this.id = id;
        this.recTime = recTime;
        // numTime is derived only here; setRecTime does not recompute it, and the no-argument
        // constructor leaves it null until setNumTime runs.
        numTime=recTime2numTime(recTime);
    }

    /*
    去掉日期中的 "-"、空格和 ":"，得到用于比较大小的数字串
     */
    private String recTime2numTime(String time) {
        // A time in the form yyyy-MM-dd HH:mm:ss becomes yyyyMMddHHmmss. A null time throws
        // NullPointerException.
        return time.replaceAll("-","").replaceAll(" ","").replaceAll(":","");
    }
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumTime() {
        return numTime;
    }

    public void setNumTime(String numTime) {
        this.numTime = numTime;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    @Override
    public String toString() {
        return "VideoMsg{" +
                "fileUrl='" + fileUrl + '\'' +
                ", id='" + id + '\'' +
                ", recTime='" + recTime + '\'' +
                ", numTime='" + numTime + '\'' +
                '}';
    }

    @Override
    public int compareTo(Object another) {
            VideoMsg msg= (VideoMsg)another;
            // Digit strings of equal length compare lexicographically in numeric order, so
            // segments that use one time format sort chronologically. A null numTime on either
            // side throws NullPointerException, and an argument that is not a VideoMsg throws
            // ClassCastException.
            return this.numTime.compareTo(msg.getNumTime());
    }
}
