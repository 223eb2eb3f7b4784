/*
 * Copies latitude and longitude from a search-result point into a new map coordinate.
 */
package com.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class GDMapTools {

    /**
     * 把搜索结果的LatLonPoint转为地图的LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
