// Stand-in for the AMap SDK's Marker: a marker kept by the stand-in AMap, holding its options and state.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final Runnable redraw;
    private final MarkerOptions options;
    private LatLng position;
    private boolean visible = true;
    private Object object;

    /** Made by the stand-in AMap; owner is its marker list (drawing order), redraw refreshes the view. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng p) {
        position = p;
        redraw.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        redraw.run();
    }

    /**
     * Only the first icon is ever drawn here; AMap cycles through the icon list, switching every
     * period frames.
     */
    public BitmapDescriptor getIcon() {
        return options.icons.isEmpty() ? null : options.icons.get(0);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return options.icons;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public void setToTop() {
        if (owner.remove(this)) owner.add(this);
        redraw.run();
    }

    public boolean isPerspective() {
        return options.perspective;
    }

    public void setVisible(boolean v) {
        visible = v;
        redraw.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object o) {
        object = o;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
