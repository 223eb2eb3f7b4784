/*
 * Holds a point of interest as plain data: identifiers, title, snippet, area and city names,
 * direction, type description and coordinates. The full constructor copies poiId into both PoiId
 * and id, but each setter changes only its own field, so the two ids stay equal only if callers
 * keep them in step. Coordinates are primitive doubles, so an object made with the no-argument
 * constructor reports 0.0 for both.
 */
package com.bean;

import java.io.Serializable;

/**
 * POI的实体类
 */
public class PoiBean implements Serializable {
    /*POI的 id是String类型*/
    private String id;
    private String title;
    private String snippet;
    private String AdName;
    private String CityName;
    private String Direction;
    private String PoiId;
    private String TypeDes;
    private double Latitude;
    private double Longitude;

    public PoiBean() {
    }

    /**
     * Field names are capitalized, so they differ from the lower-case parameters and the
     * assignments need no this prefix; the last line makes id mirror poiId.
     */
    public PoiBean(String title, String snippet, String adName, String cityName, String direction, String poiId, String typeDes, double latitude, double longitude) {
        this.title = title;
        this.snippet = snippet;
        AdName = adName;
        CityName = cityName;
        Direction = direction;
        PoiId = poiId;
        TypeDes = typeDes;
        Latitude = latitude;
        Longitude = longitude;
        id = poiId;
    }

    /**
     * Prints every field, with latitude and longitude unquoted because they are numbers.
     */
    @Override
    public String toString() {
        return "PoiBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", snippet='" + snippet + '\'' +
                ", AdName='" + AdName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", Direction='" + Direction + '\'' +
                ", PoiId='" + PoiId + '\'' +
                ", TypeDes='" + TypeDes + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String adName) {
        AdName = adName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getPoiId() {
        return PoiId;
    }

    /**
     * Updates PoiId only; id keeps whatever value it had, such as the poiId passed to the
     * constructor.
     */
    public void setPoiId(String poiId) {
        PoiId = poiId;
    }

    public String getTypeDes() {
        return TypeDes;
    }

    public void setTypeDes(String typeDes) {
        TypeDes = typeDes;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
}
