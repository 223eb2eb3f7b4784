// Part of the backend stand-in (see Backend): the map endpoints. Car position (the bound mirror's position comes from
// the settings car.lat/car.lng until the car moves), city services, home/company addresses, typed favourites, trips
// sent to the mirror (each becomes a driven trip from the car's position to the destination at 40 km/h) with their
// list, detail and delete, the AMap reverse-geocode REST call (over the AMap stand-in's POI data). The trip
// screenshot's OSS upload is answered by BindingEndpoints. State is kept per account (its userid).
package server;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class MapEndpoints {
    private static final Map<String, List<Map<String, Object>>> store = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    private MapEndpoints() {
    }

    static void register() {
        Backend.route("/p-dp", r -> {
            if (device(r, r.param("mirrordeviceid")) == null) return answer(r, 1000, "未绑定车载后视镜");
            double[] car = car();
            PoiItem near = PoiData.nearest(car[0], car[1]);
            return data(r, Response.map("positionName", near == null ? "" : near.getTitle(), "latitude", car[0], "longitude", car[1]));
        });
        Backend.route("/support", r -> {
            String city = r.query.get("city");
            if (city == null || city.isEmpty()) return answer(r, 1000, "城市未知");
            return data(r, Response.map("kckpUrl", "https://cdn.service.example/kckp/index.html?city=" + city,
                    "wfclUrl", "https://cdn.service.example/wfcl/index.html?city=" + city));
        });
        Backend.route("/address", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            Map<String, String> b = r.method.equals("GET") ? null : r.bodyMap();
            String host = URI.create(r.url).getHost();
            if (r.method.equals("GET")) return a == null ? answer(r, 401, "请重新登录") : data(r, list(a, "frequent"));
            if (host.startsWith("api.service.")) { // home "1" / company "0": one of each
                if (a == null) return answer(r, 401, "请重新登录");
                list(a, "frequent").removeIf(f -> f.get("addressType").equals(b.get("addresstype")));
                list(a, "frequent").add(Response.map("id", String.valueOf(ids.incrementAndGet()), "addressType", b.get("addresstype"),
                        "addressTitle", b.get("title"), "addressSnippet", b.get("snippet"),
                        "addressLatitude", num(b.get("latitude")), "addressLongitude", num(b.get("longitude"))));
                return answer(r, 200, "添加成功");
            }
            if (a == null) return legacy(r, "1000", "请先登录", null);
            if (host.startsWith("appapi.service.")) return legacy(r, "00", "", list(a, "favourite"));
            list(a, "favourite").add(Response.map("id", String.valueOf(ids.incrementAndGet()), "name", b.get("addressTitle"),
                    "address", b.get("addressSnippet"), "latitude", num(b.get("addressLatitude")),
                    "longitude", num(b.get("addressLongitude")), "type", (int) num(b.get("addressType"))));
            return legacy(r, "00", "", null);
        });
        Backend.route("/address/*", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            List<String> del = List.of(r.path.substring("/address/".length()).split(","));
            return list(a, "frequent").removeIf(f -> del.contains(f.get("id"))) ? answer(r, 200, "删除成功") : answer(r, 1000, "地址不存在");
        });
        Backend.route("/address-del", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return legacy(r, "1000", "请先登录", null);
            String id = r.bodyMap().get("addressId");
            return list(a, "favourite").removeIf(f -> f.get("id").equals(id)) ? legacy(r, "00", "", null) : legacy(r, "1000", "地址不存在", null);
        });
        Backend.route("/travel/trav-a", r -> {
            Map<String, String> b = r.bodyMap();
            Map<String, Object> a = device(r, b.get("mirrordeviceid"));
            if (a == null) return legacy(r, "1000", "车载后视镜未绑定", null);
            double[] from = car();
            double lat = num(b.get("endpointlatitude")), lng = num(b.get("endpointlongitude"));
            double km = distanceKm(from[0], from[1], lat, lng);
            long seconds = Math.round(km / 40 * 3600), now = System.currentTimeMillis();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            list(a, "trip").add(0, Response.map("travelId", String.valueOf(ids.incrementAndGet()), "startTime", f.format(new Date(now)),
                    "endTime", f.format(new Date(now + seconds * 1000)), "startPoint", "[" + from[0] + "," + from[1] + "]",
                    "endPoint", "[" + lat + "," + lng + "]", "totalTime", String.valueOf(seconds),
                    "totaldistance", String.format(Locale.US, "%.1f", km), "avgspeed", "40.0", "travelstatus", "1",
                    "createTime", f.format(new Date(now))));
            return legacy(r, "200", "", null);
        });
        Backend.route("/travel", r -> {
            Map<String, Object> a = device(r, r.query.get("mirrordeviceid"));
            if (a == null) return answer(r, 1000, "车载后视镜未绑定");
            List<Map<String, Object>> trips = list(a, "trip");
            int size = (int) num(r.query.getOrDefault("pagesize", "10")), from = ((int) num(r.query.getOrDefault("page", "1")) - 1) * size;
            return data(r, new ArrayList<>(trips.subList(Math.min(from, trips.size()), Math.min(from + size, trips.size()))));
        });
        Backend.route("/travel/*", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String id = r.path.substring("/travel/".length());
            return a != null && list(a, "trip").removeIf(t -> t.get("travelId").equals(id)) ? answer(r, 200, "删除成功") : answer(r, 1000, "行程不存在");
        });
        Backend.route("/car-travel-s", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String id = r.bodyMap().get("travelId");
            for (Map<String, Object> t : a == null ? List.<Map<String, Object>>of() : list(a, "trip")) {
                if (t.get("travelId").equals(id)) return data(r, t);
            }
            return answer(r, 1000, "行程不存在");
        });
        Backend.route("/v3/geocode/regeo", r -> {
            String[] p = r.query.getOrDefault("location", "0,0").split(",");
            PoiItem near = PoiData.nearest(num(p[1]), num(p[0]));
            String city = near == null ? "" : near.getCityName(), district = near == null ? "" : near.getAdName();
            String street = near == null ? "" : near.getSnippet();
            // Unlike the AMap web service, this stub ignores every query parameter except
            // location, so it answers without a key, and always answers in XML, where AMap rejects
            // requests without a valid key and answers in JSON unless output=XML is asked for. The
            // province is always 广东省 here, and township, street number and distance are left
            // empty.
            return Response.plain(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>1</status><regeocode><formatted_address>"
                    + city + district + street + "</formatted_address><addressComponent><province>广东省</province><city>" + city
                    + "</city><district>" + district + "</district><township></township><towncode></towncode><streetNumber><street>"
                    + street + "</street><number></number><location>" + p[0] + "," + p[1]
                    + "</location><direction></direction><distance></distance></streetNumber></addressComponent></regeocode></response>");
        });
    }

    /** The account of the request's token when {@code device} is its bound mirror; else null. */
    private static Map<String, Object> device(Request r, String device) {
        Map<String, Object> a = Backend.accountOf(r);
        return a == null || device == null || device.isEmpty() || !device.equals(a.get("deviceId")) ? null : a;
    }

    private static List<Map<String, Object>> list(Map<String, Object> account, String kind) {
        return store.computeIfAbsent(kind + account.get("userid"), k -> new CopyOnWriteArrayList<>());
    }

    /** Where the car last moved to (PushEndpoints.carMoved); null: where the settings put it. */
    static volatile double[] moved;

    private static double[] car() {
        if (moved != null) return moved;
        return new double[] {num(System.getProperty("car.lat", "22.5446")), num(System.getProperty("car.lng", "114.0860"))};
    }

    private static double num(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Response data(Request r, Object data) {
        return Response.json(r, Response.map("code", 200, "message", "", "data", data));
    }

    private static Response answer(Request r, int code, String message) {
        return Response.json(r, Response.map("code", code, "message", message));
    }

    private static Response legacy(Request r, String resultCode, String errorMsg, Object list) {
        Map<String, Object> m = Response.map("resultCode", resultCode, "errorMsg", errorMsg);
        if (list != null) m.put("list", list);
        return Response.json(r, m);
    }
}
