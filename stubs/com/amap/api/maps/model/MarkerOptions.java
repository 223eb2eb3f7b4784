// Stand-in for the AMap SDK's MarkerOptions: collects a marker's position, icons and flags.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
    LatLng position;
    ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    float anchorU = 0.5f, anchorV = 1f;
    String title, snippet;
    int period = 20;
    boolean draggable, perspective, flat;

    public MarkerOptions position(LatLng p) {
        position = p;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> list) {
        icons = new ArrayList<>(list);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions period(int p) {
        period = p;
        return this;
    }

    public MarkerOptions draggable(boolean b) {
        draggable = b;
        return this;
    }

    public MarkerOptions perspective(boolean b) {
        perspective = b;
        return this;
    }

    public MarkerOptions setFlat(boolean b) {
        flat = b;
        return this;
    }

    /**
     * Ignores both offsets, unlike AMap's MarkerOptions, which keeps them to place the info
     * window.
     */
    public MarkerOptions setInfoWindowOffset(int x, int y) {
        return this;
    }

    public MarkerOptions title(String t) {
        title = t;
        return this;
    }

    public MarkerOptions snippet(String s) {
        snippet = s;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
