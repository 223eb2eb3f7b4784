// Stand-in for the AMap search SDK's Inputtips: suggestions from the stand-in POI data, answered on the main looper (code 0).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) throw new AMapException("无效的参数");
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Tip> tips = new ArrayList<>();
            // Each tip holds only the POI's name and district; the SDK's tips also carry a point
            // and POI id, which this stub cannot give.
            for (PoiItem p : PoiData.search(keyword, city)) tips.add(new Tip(p.getTitle(), p.getAdName()));
            listener.onGetInputtips(tips, 0);
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
