// Stand-in for the AMap navigation SDK's AMapNaviPath: a straight-line route through the given points, length by haversine, time at a fixed 40 km/h, no tolls.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> points;
    private final int length;

    public AMapNaviPath(List<NaviLatLng> points) {
        this.points = points;
        double m = 0;
        for (int i = 1; i < points.size(); i++) {
            NaviLatLng a = points.get(i - 1), b = points.get(i);
            m += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
        }
        length = (int) Math.round(m);
    }

    public List<NaviLatLng> getCoordList() {
        return points;
    }

    public NaviLatLng getStartPoint() {
        return points.get(0);
    }

    public NaviLatLng getEndPoint() {
        return points.get(points.size() - 1);
    }

    /** Metres. */
    public int getAllLength() {
        return length;
    }

    /** Seconds at 40 km/h. */
    public int getAllTime() {
        return (int) Math.round(length / (40 / 3.6));
    }

    public int getTollCost() {
        return 0;
    }
}
