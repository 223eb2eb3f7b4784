// Stand-in for the AMap location SDK's AMapLocationClient: after startLocation, reports a fix from system properties on the main looper, then every interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(fix());
            // Only the interval is read from the option, so a one-shot option still repeats here,
            // whereas AMap stops after one fix.
            main.postDelayed(this, Math.max(1000, option.getInterval()));
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    public void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** From amap.lat, amap.lng, amap.city, amap.citycode, amap.adcode, amap.address; default Shenzhen, address of the nearest stand-in POI. */
    private static AMapLocation fix() {
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "22.5431")));
        l.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "114.0579")));
        l.setTime(System.currentTimeMillis());
        l.setCity(System.getProperty("amap.city", "深圳市"));
        l.setCityCode(System.getProperty("amap.citycode", "0755"));
        l.setAdCode(System.getProperty("amap.adcode", "440304"));
        String near = PoiData.formatAddress(PoiData.nearest(l.getLatitude(), l.getLongitude()));
        l.setAddress(System.getProperty("amap.address", near != null ? near : l.getCity()));
        return l;
    }
}
