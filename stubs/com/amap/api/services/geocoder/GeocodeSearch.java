// Stand-in for the AMap search SDK's GeocodeSearch: name -> matching POIs, point -> nearest POI's address, from the stand-in POI data, on the main looper (code 0).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    public void getFromLocationNameAsyn(GeocodeQuery q) {
        main.post(() -> {
            List<GeocodeAddress> list = new ArrayList<>();
            for (PoiItem p : PoiData.search(q.locationName, q.city))
                list.add(new GeocodeAddress(PoiData.formatAddress(p), p.getLatLonPoint()));
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(list), 0);
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery q) {
        main.post(() -> {
            // The address is taken from the nearest stub POI within about 5 km, and is null when
            // none is that close; the query's radius and coordinate type play no part.
            String a = PoiData.formatAddress(PoiData.nearest(q.point.getLatitude(), q.point.getLongitude()));
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(a)), 0);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
