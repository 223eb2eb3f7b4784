// Stand-in for the AMap SDK's AMap: keeps the markers, lines, camera and listeners the app sets; MapView draws them.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_LOCATE = 1;

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final Runnable redraw;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(Double.parseDouble(System.getProperty("amap.lat", "22.5431")),
            Double.parseDouble(System.getProperty("amap.lng", "114.0579")));
    float zoom = 10;
    private int mapType = MAP_TYPE_NORMAL, myLocationType;
    private boolean trafficEnabled, myLocationEnabled;
    LocationSource locationSource;
    private Location myLocation;
    private OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
        redraw = view::invalidate;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean b) {
        trafficEnabled = b;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        main.post(() -> {
            if (mapLoadedListener == l) l.onMapLoaded();
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning it on activates the location source, whose fixes become the my-location position. */
    public void setMyLocationEnabled(boolean enabled) {
        boolean was = myLocationEnabled;
        myLocationEnabled = enabled;
        if (locationSource == null || was == enabled) return;
        if (enabled) locationSource.activate(l -> myLocation = l);
        else locationSource.deactivate();
    }

    void deactivate() {
        setMyLocationEnabled(false);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * The type is stored and never read, and no my-location mark is drawn, unlike AMap, which
     * shows the position on the map.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void moveCamera(CameraUpdate u) {
        if (u.bounds != null) {
            LatLngBounds b = u.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            double span = Math.max(b.northeast.latitude - b.southwest.latitude, b.northeast.longitude - b.southwest.longitude);
            int px = Math.min(view.getWidth(), view.getHeight()) - 2 * u.padding;
            if (span > 0 && px > 0) zoom = (float) Math.max(3, Math.min(19, Math.log(px * 360 / 256.0 / span) / Math.log(2)));
        } else {
            target = u.target;
            if (!Float.isNaN(u.zoom)) zoom = u.zoom;
        }
        redraw.run();
    }

    public void animateCamera(CameraUpdate u) {
        moveCamera(u);
    }

    /** Moves at once; the callback's onFinish follows on the main looper. */
    public void animateCamera(CameraUpdate u, long durationMs, CancelableCallback callback) {
        // durationMs is ignored and onCancel is never called here, while AMap animates over the
        // duration and can cancel.
        moveCamera(u);
        if (callback != null) main.post(callback::onFinish);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers, redraw);
        markers.add(m);
        redraw.run();
        return m;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> out = new ArrayList<>();
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (MarkerOptions o : options) {
            out.add(addMarker(o));
            b.include(o.getPosition());
        }
        if (moveToCenter && !out.isEmpty()) moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
        return out;
    }

    /**
     * Returns every marker, even those off screen, while AMap gives only the markers in the
     * visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines, redraw);
        polylines.add(p);
        redraw.run();
        return p;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        redraw.run();
    }

    /** Draws the map view into a bitmap and hands it over on the main looper. */
    public void getMapScreenShot(OnMapScreenShotListener l) {
        main.post(() -> {
            Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
            l.onMapScreenShot(b);
        });
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }
}
