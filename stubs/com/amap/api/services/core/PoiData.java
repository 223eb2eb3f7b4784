// Stand-in helper (not in the AMap SDK): reads the POI data file com/amap/api/services/poi.txt for the stand-in searches.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PoiData {
    private static List<PoiItem> all;

    private PoiData() {
    }

    /** Lines "name type address district city citycode lat lng", tab-separated; '#' starts a comment. */
    public static synchronized List<PoiItem> all() {
        if (all != null) return all;
        all = new ArrayList<>();
        try (InputStream in = open(); BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 8) continue;
                all.add(new PoiItem(String.format("SZ%03d", all.size() + 1), f[0], f[1], f[2], f[3], f[4], f[5],
                        new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    private static InputStream open() throws Exception {
        InputStream in = PoiData.class.getResourceAsStream("/com/amap/api/services/poi.txt");
        return in != null ? in : new FileInputStream("stubs/com/amap/api/services/poi.txt");
    }

    /** Places whose name, address or type contains the keyword, in the given city (name or code; empty = any). */
    public static List<PoiItem> search(String keyword, String city) {
        List<PoiItem> out = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String k = keyword.trim(), c = city == null ? "" : city.replace("市", "");
        for (PoiItem p : all()) {
            boolean inCity = c.isEmpty() || p.getCityName().contains(c) || c.equals(p.getCityCode());
            if (inCity && (p.getTitle().contains(k) || p.getSnippet().contains(k) || p.getTypeDes().contains(k))) out.add(p);
        }
        return out;
    }

    /** The closest place within about 5 km, or null. */
    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        double bestD = 0.045 * 0.045;
        for (PoiItem p : all()) {
            double dy = p.getLatLonPoint().getLatitude() - lat;
            double dx = (p.getLatLonPoint().getLongitude() - lng) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    public static String formatAddress(PoiItem p) {
        return p == null ? null : p.getCityName() + p.getAdName() + p.getSnippet();
    }
}
