// Stand-in for the AMap search SDK's PoiItem: one place from the stand-in POI data (poi.txt).
package com.amap.api.services.core;

public class PoiItem {
    private final String id, title, type, snippet, adName, cityName, cityCode;
    private final LatLonPoint point;

    public PoiItem(String id, String title, String type, String snippet, String adName, String cityName,
                   String cityCode, LatLonPoint point) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.snippet = snippet;
        this.adName = adName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.point = point;
    }

    public String getPoiId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return type;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Always empty in this stub; the SDK fills the direction for results of an around-search.
     */
    public String getDirection() {
        return "";
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    @Override
    public String toString() {
        return title;
    }
}
