// Stand-in for the AMap navigation SDK's AMapNavi: a shared instance that plans straight-line drive routes and reports them to its listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int DrivingSaveMoney = 1;
    public static final int DrivingShortDistance = 2;
    public static final int DrivingNoExpressways = 3;
    public static final int DrivingFastestTime = 4;
    public static final int DrivingAvoidCongestion = 12;

    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeAMapNaviListener(AMapNaviListener l) {
        listeners.remove(l);
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** from[0] through the way points to the last of to; the strategy does not change a straight line. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) return false;
        List<NaviLatLng> ps = new ArrayList<>();
        ps.add(from.get(0));
        if (wayPoints != null) ps.addAll(wayPoints);
        ps.add(to.get(to.size() - 1));
        path = new AMapNaviPath(ps);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess();
        });
        return true;
    }

    /** Drops the listeners and the route; the next getInstance makes a new instance. */
    public void destroy() {
        listeners.clear();
        path = null;
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }
}
