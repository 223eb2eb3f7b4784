// Stand-in for the AMap location SDK's AMapLocationClientOption: mode, interval and GPS flag (the interval paces the stand-in fixes).
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean gpsFirst;

    public AMapLocationClientOption setLocationMode(AMapLocationMode m) {
        mode = m;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mode;
    }

    public AMapLocationClientOption setInterval(long ms) {
        interval = ms;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setGpsFirst(boolean b) {
        gpsFirst = b;
        return this;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }
}
