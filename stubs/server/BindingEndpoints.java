// Part of the backend stand-in (see Backend): device, car and driver binding, car-model calibration, the SIM checks,
// and the OSS upload (STS role, the PUT to the bucket host, the upload callback). All kept in the account records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class BindingEndpoints {
    /** The vendor's car-model catalogue (what its H5 model page offers): seriesid -> brandid, brand, series. */
    private static final Object[][] SERIES = {
            {"101", 1, "大众", "朗逸"}, {"102", 1, "大众", "帕萨特"}, {"201", 2, "丰田", "卡罗拉"}, {"301", 3, "本田", "雅阁"}};
    /** The SIM plan the stand-in's carrier reports for every card, in MB a month (nothing used: no traffic is metered). */
    private static final int PLAN_MB = 1024;
    private static final AtomicInteger ids = new AtomicInteger(100);

    private BindingEndpoints() {
    }

    static void register() {
        Backend.route("/ac-set-car", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            Map<String, String> b = r.bodyMap();
            a.put("car", Response.map("brand", b.get("brand"), "type", b.get("type"), "productYear", b.get("productYear")));
            return answer(r, 200, "设置成功");
        });
        Backend.route("/ac-c-d", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            String device = r.bodyMap().getOrDefault("deviceId", r.bodyMap().get("mirrordeviceid"));
            if (device == null || device.isEmpty()) return answer(r, 400, "序列号不能为空");
            for (Map<String, Object> other : Backend.accounts.values())
                if (other != a && device.equals(other.get("deviceId"))) return answer(r, 1000, "该设备已被其他账号绑定");
            a.put("deviceId", device);
            a.put("isBinding", true);
            a.put("bindState", "1");
            return answer(r, 200, "绑定成功");
        });
        // A bound device carries the carrier's card that can be topped up (simType "1").
        Backend.route("/a-sim-c", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            boolean device = !String.valueOf(a.getOrDefault("deviceId", "")).isEmpty();
            return Response.json(r, Response.map("code", 200, "message", "", "data", Response.map("simType", device ? "1" : "0")));
        });
        Backend.route("/s-month-flow", r -> {
            if (Backend.accountOf(r) == null) return relogin(r);
            String iccid = r.query.get("simiccid");
            if (iccid == null || iccid.isEmpty() || iccid.equals("null")) return answer(r, 1000, "未识别到SIM卡");
            return Response.json(r, Response.map("code", 200, "message", "", "data", Response.map("total", PLAN_MB,
                    "used", 0, "residue", PLAN_MB, "validdate", java.time.YearMonth.now().atEndOfMonth().toString())));
        });
        Backend.route("/car", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            List<Map<String, Object>> cars = list(a, "cars");
            if (r.method.equals("GET")) return Response.json(r, Response.map("code", 200, "message", "", "data", cars));
            Map<String, String> b = r.bodyMap();
            Object[] series = null;
            for (Object[] s : SERIES) if (s[0].equals(b.get("seriesid"))) series = s;
            if (series == null) return answer(r, 400, "请选择车辆");
            for (String k : new String[] {"carno", "engineno", "frameno", "cartype"})
                if (b.get(k) == null || b.get(k).isEmpty()) return answer(r, 400, "车辆信息不完整");
            for (Map<String, Object> other : Backend.accounts.values())
                for (Map<String, Object> car : list(other, "cars"))
                    if (car.get("carno").equals(b.get("carno"))) return answer(r, 1000, "该车辆已被绑定");
            int id = ids.incrementAndGet();
            cars.add(Response.map("carid", id, "carno", b.get("carno"), "cartype", b.get("cartype"), "engineno", b.get("engineno"),
                    "frameno", b.get("frameno"), "cjrq", "", "brandid", series[1], "seriesid", Integer.parseInt(b.get("seriesid")),
                    "brandname", series[2], "seriesname", series[3], "brandlogo", "https://cdn.vendor.example/logo/" + series[1] + ".png",
                    "status", "1"));
            return Response.json(r, Response.map("code", 200, "message", "绑定成功", "data", Response.map("carid", id)));
        });
        Backend.route("/car/*", r -> remove(r, "cars", "carid"));
        Backend.route("/driver", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            List<Map<String, Object>> drivers = list(a, "drivers");
            if (r.method.equals("GET"))
                return Response.json(r, drivers.isEmpty() ? Response.map("code", 200, "message", "")
                        : Response.map("code", 200, "message", "", "data", drivers.get(0)));
            if (!drivers.isEmpty()) return answer(r, 1000, "已绑定驾驶证");
            Map<String, String> b = r.bodyMap();
            String city = cityName(b.get("city"));
            if (city == null) return answer(r, 400, "该城市暂未支持");
            if (empty(b.get("driverno")) || empty(b.get("driverdocumentno"))) return answer(r, 400, "驾驶证信息不完整");
            int id = ids.incrementAndGet();
            drivers.add(Response.map("driverid", id, "drivername", b.get("drivername"), "cityname", city, "driverno", b.get("driverno"),
                    "driverdocumentno", b.get("driverdocumentno"), "driverdate", b.get("driverdate"), "yxqz", b.get("yxqz")));
            return Response.json(r, Response.map("code", 200, "message", "绑定成功", "data", Response.map("driverid", id)));
        });
        Backend.route("/driver/*", r -> remove(r, "drivers", "driverid"));
        // STS role for one upload: the object goes to https://oss.carapp.example/files/<fjid>.<ext>.
        Backend.route("/oss/getAssumeRole", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return relogin(r);
            String fjid = String.valueOf(ids.incrementAndGet());
            Map<String, Object> role = Response.map("accessKeyId", "STS." + Backend.newToken(), "accessKeySecret", Backend.newToken(),
                    "securityToken", Backend.newToken(), "expiration", java.time.Instant.now().plusSeconds(3600).toString(),
                    "bucketname", "oss", "endpoint", "https://carapp.example");
            list(a, "uploads").add(Response.map("fjid", fjid, "role", role));
            return Response.json(r, Response.map("code", 200, "message", "", "data", Response.map("path", "files", "fjid", fjid, "assume", role)));
        });
        Backend.route("/files/*", r -> {
            String name = r.path.substring("/files/".length());
            Map<String, Object> up = upload(name.replaceAll("\\..*$", ""));
            Object token = up == null ? null : ((Map<?, ?>) up.get("role")).get("securityToken");
            // Only PUT is accepted, and only the x-oss-security-token header is compared with the
            // token issued. Real OSS also serves a GET of a stored object, checks the
            // Authorization signature made with the access key pair, and refuses credentials past
            // their expiration. None of that happens here, so any PUT that carries a known token
            // is recorded.
            if (!r.method.equals("PUT") || token == null || !token.equals(r.headers.get("x-oss-security-token")))
                return Response.plain(403, "<Error><Code>AccessDenied</Code><Message>Access denied</Message></Error>");
            up.put("object", "files/" + name);
            up.put("size", Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
            return Response.plain(200, "");
        });
        Backend.route("/oss/uploadBack", r -> {
            Map<String, String> b = r.bodyMap();
            Map<String, Object> up = upload(b.get("fjid"));
            if (up == null || !String.valueOf(b.get("object")).equals(up.get("object"))) return answer(r, 400, "文件不存在");
            up.put("mimeType", b.get("mimeType"));
            up.put("url", "https://oss.carapp.example/" + up.get("object"));
            // OSS hands this reply to the app as it is, so it is plain JSON.
            return Response.plain(200, Response.GSON.toJson(Response.map("code", 200, "message", "上传成功", "data",
                    Response.map("fjid", b.get("fjid"), "url", up.get("url")))));
        });
    }

    /** DELETE <path>/<id>: removes the account's record with that id. */
    private static Response remove(Request r, String kind, String idKey) {
        Map<String, Object> a = Backend.accountOf(r);
        if (a == null) return relogin(r);
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.method.equals("DELETE") && list(a, kind).removeIf(m -> String.valueOf(m.get(idKey)).equals(id)))
            return answer(r, 200, "解除绑定成功");
        return answer(r, 1000, "未找到绑定记录");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> account, String kind) {
        return (List<Map<String, Object>>) account.computeIfAbsent(kind, k -> new ArrayList<Map<String, Object>>());
    }

    /** The upload record of an fjid, in whichever account asked for it. */
    private static Map<String, Object> upload(String fjid) {
        for (Map<String, Object> a : Backend.accounts.values())
            for (Map<String, Object> up : list(a, "uploads")) if (up.get("fjid").equals(fjid)) return up;
        return null;
    }

    /** The city of an id in the app's own city list (the one its picker offers); null if not there. */
    private static String cityName(String id) throws Exception {
        JsonArray provinces = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/china_city_data.json")),
                "UTF-8")).getAsJsonArray();
        for (JsonElement p : provinces)
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList"))
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject().get("name").getAsString();
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Response relogin(Request r) {
        return Response.json(r, 401, Response.map("code", 401, "message", "登录已失效，请重新登录"));
    }

    private static Response answer(Request r, int code, String message) {
        return Response.json(r, Response.map("code", code, "message", message));
    }
}
