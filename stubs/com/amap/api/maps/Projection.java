// Stand-in for the AMap SDK's Projection: flat projection around the stand-in camera (256 px per 360 degrees at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + (p.longitude - map.target.longitude) * scale()),
                (int) Math.round(map.view.getHeight() / 2.0 - (p.latitude - map.target.latitude) * scale()));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(map.target.latitude - (p.y - map.view.getHeight() / 2.0) / scale(),
                map.target.longitude + (p.x - map.view.getWidth() / 2.0) / scale());
    }
}
