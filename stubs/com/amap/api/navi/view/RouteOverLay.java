// Stand-in for the AMap navigation SDK's RouteOverLay: draws a route as a line with start and end markers on the stand-in AMap.
package com.amap.api.navi.view;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private Bitmap startBitmap, endBitmap;
    private boolean trafficLine;
    private Polyline line;
    private Marker start, end;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.map = map;
        this.path = path;
    }

    public void setRouteInfo(AMapNaviPath p) {
        path = p;
    }

    public void setTrafficLine(boolean b) {
        trafficLine = b;
    }

    public void setStartPointBitmap(Bitmap b) {
        startBitmap = b;
    }

    public void setEndPointBitmap(Bitmap b) {
        endBitmap = b;
    }

    private List<LatLng> points() {
        List<LatLng> out = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) out.add(new LatLng(p.getLatitude(), p.getLongitude()));
        return out;
    }

    private Marker marker(LatLng at, Bitmap icon) {
        MarkerOptions o = new MarkerOptions().position(at);
        if (icon != null) o.icon(BitmapDescriptorFactory.fromBitmap(icon));
        return map.addMarker(o);
    }

    public void addToMap() {
        if (path == null) return;
        removeFromMap();
        List<LatLng> ps = points();
        // trafficLine only picks one colour for the whole line here; the SDK's overlay colours the
        // route by traffic status along it.
        line = map.addPolyline(new PolylineOptions().addAll(ps).color(trafficLine ? 0xff1fba56 : 0xff3a8ee6));
        start = marker(ps.get(0), startBitmap);
        end = marker(ps.get(ps.size() - 1), endBitmap);
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        if (start != null) start.remove();
        if (end != null) end.remove();
        line = null;
        start = end = null;
    }

    public void zoomToSpan() {
        if (path == null) return;
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng p : points()) b.include(p);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }
}
