/*
 * Stores one photo row in t_photoMsg, keyed by a string id. The two-argument constructor derives a
 * digits-only createPhotoTime from the url. getCreateTime turns such a string into month/day/time
 * text. compareTo orders photos by comparing these strings character by character, so sorting
 * follows time order only when all of them share the same length and layout. accessTime has no
 * @Column and is not persisted.
 */
package com.db.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地存储 bean
 */
@Table(name = "t_photoMsg")
public class PhotoMsg implements Serializable, Comparable {
    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "imageUrl")
    public String imageUrl;// 图片地址
    @Column(name = "uploadTime")
    public String uploadTime;// 上传时间
    public String accessTime;
    @Column(name = "createPhotoTime")
    public String createPhotoTime;// 图片创建时间
    @Column(name = "isDeleted")
    public boolean isDeleted;// 是否删除


    public PhotoMsg() {
    }

    public PhotoMsg(String id, String url) {
        this.id = id;
        this.imageUrl = url;

        // getCreateTime reads fixed positions of this value, so it only gives sensible text when
        // the url itself is a timestamp-like string.
        createPhotoTime = parseCreatePhotoTime(url);
    }

    /**
     * 去掉 "_"、"-"、空格和 ":"，得到只含数字的时间串
     */
    public String parseCreatePhotoTime(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // Example: "2016-05-03 12:34:56" becomes "20160503123456"; a null or empty url gives "".
        return url.replaceAll("_", "").replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
    }


    public String getCreateTime(String photoTime) {
        if (TextUtils.isEmpty(photoTime)) return "";

        String createTime = "";
        // Needs at least 14 characters: year at 0-3, month at 4-5, day at 6-7 and hhmmss at 8-13.
        // A shorter non-empty input throws an index exception.
        char[] chars = photoTime.toCharArray();
        // 月
        String month;
        // Drops a leading zero from month and day but not from the time, so "20160503123456" gives
        // "5月3日12:34:56".
        if ("0".equals(String.valueOf(chars[4]))) {
            month = String.valueOf(chars[5]);
        } else {
            month = String.valueOf(chars, 4, 2);
        }
        // 日
        String day;
        if ("0".equals(String.valueOf(chars[6]))) {
            day = String.valueOf(chars[7]);
        } else {
            day = String.valueOf(chars, 6, 2);
        }
        String hour = String.valueOf(chars, 8, 2);
        String minute = String.valueOf(chars, 10, 2);
        String second = String.valueOf(chars, 12, 2);

        createTime = month + "月" + day + "日" + hour + ":" + minute + ":" + second;

        return createTime;
    }


    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

    public String getCreatePhotoTime() {
        return createPhotoTime;
    }

    public void setCreatePhotoTime(String time) {
        this.createPhotoTime = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public String toString() {
        return "PhotoMsg{ id = " + id + " imageUrl = " + imageUrl + " createPhotoTime = " + createPhotoTime + " }";
    }

    @Override
    public int compareTo(Object another) {
        PhotoMsg pm = (PhotoMsg) another;
        // Throws ClassCastException for a non-PhotoMsg argument, and needs both createPhotoTime
        // values to be non-null.
        return this.createPhotoTime.compareTo(pm.getCreatePhotoTime());
    }
}
