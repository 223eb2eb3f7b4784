// Stand-in for the AMap SDK's MapView: a plain view that draws the stand-in AMap's lines and markers and reports taps.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
        double[] c = state == null ? null : state.getDoubleArray("amap_camera");
        if (c != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
    }

    /**
     * onResume and onPause are empty in this stub; the SDK's MapView uses them to run and halt its
     * map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.deactivate();
    }

    public void onSaveInstanceState(Bundle out) {
        out.putDoubleArray("amap_camera", new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    @Override
    protected void onDraw(Canvas c) {
        // A flat fill takes the place of the map tiles that AMap's view draws.
        c.drawColor(0xfff2efe9);
        Projection pr = map.getProjection();
        paint.setStrokeWidth(8);
        for (Polyline l : map.polylines) {
            paint.setColor(l.getColor());
            List<LatLng> ps = l.getPoints();
            for (int i = 1; i < ps.size(); i++) {
                Point a = pr.toScreenLocation(ps.get(i - 1)), b = pr.toScreenLocation(ps.get(i));
                c.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setColor(0xffe53935);
        for (Marker m : map.markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = pr.toScreenLocation(m.getPosition());
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b == null) c.drawCircle(p.x, p.y, 12, paint);
            else c.drawBitmap(b, p.x - m.getAnchorU() * b.getWidth(), p.y - m.getAnchorV() * b.getHeight(), null);
        }
    }

    /** A tap goes to the top visible marker within 40 px, else to the map click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) tap(e.getX(), e.getY());
        super.onTouchEvent(e);
        return true;
    }

    private void tap(float x, float y) {
        Projection pr = map.getProjection();
        List<Marker> ms = new ArrayList<>(map.markers);
        for (int i = ms.size() - 1; i >= 0; i--) {
            Marker m = ms.get(i);
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = pr.toScreenLocation(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) < 40 && map.markerClickListener != null
                    && map.markerClickListener.onMarkerClick(m)) return;
        }
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(pr.fromScreenLocation(new Point((int) x, (int) y)));
    }
}
