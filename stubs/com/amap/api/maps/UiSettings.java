// Stand-in for the AMap SDK's UiSettings: keeps the switches; the stand-in map draws no controls.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true, myLocationButton;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setMyLocationButtonEnabled(boolean b) {
        myLocationButton = b;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
