// Part of the backend stand-in (see Backend): remote control, violation totals (the city services are MapEndpoints'
// /support), health checks and driving habits. State per account: the car's control settings, open faults and checks.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ControlEndpoints {
    private static final String[] SYSTEMS = {"发动机系统", "变速箱系统", "悬挂系统", "安全系统"};
    private static final AtomicInteger examIds = new AtomicInteger(5000);

    private ControlEndpoints() {
    }

    static void register() {
        // Door/window, light and engine/A-C commands: the posted settings become the car's state.
        Backend.route("/ilin-client/menu-file", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            Map<String, Object> state = state(a, "control");
            state.putAll(r.bodyMap());
            return Response.json(r, Response.map("code", 200, "message", "指令已下发", "data", state));
        });
        // Violation totals of one of the account's bound cars (BindingEndpoints keeps them under "cars").
        Backend.route("/peccancy", r -> {
            Map<String, Object> a = Backend.accountOf(r), car = null;
            if (a != null) for (Map<String, Object> c : list(a, "cars")) if (String.valueOf(c.get("carid")).equals(r.param("carid"))) car = c;
            if (car == null) return answer(r, 1000, "未找到车辆");
            int id = number(car.get("carid"));
            return Response.json(r, Response.map("code", 200, "data", Response.map("carno", car.get("carno"),
                    "cjday", 30 + id % 300, "summoney", 200 * (id % 3), "sumpoint", 3 * (id % 3), "unprocessednum", id % 3)));
        });
        // A check order: the car reports its open faults at once, and the result is stored as the newest check.
        Backend.route("/car-exam-r", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            list(a, "exams").add(0, exam(faults(a)));
            return answer(r, 200, "体检指令已发送");
        });
        Backend.route("/car-exam", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            Map<String, Object> e = a == null ? null : find(a, r.param("examId"));
            if (e == null) return answer(r, 1001, "未找到体检记录");
            return Response.json(r, Response.map("code", 200, "message", "", "data", e));
        });
        Backend.route("/car-exam-list", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (r.url.contains("://api.example/")) return habits(r, a);
            if (a == null) return answer(r, 401, "请重新登录");
            if (!Boolean.TRUE.equals(a.get("isBinding"))) return answer(r, 1000, "未绑定设备");
            return Response.json(r, Response.map("code", 200, "message", "", "data",
                    page(list(a, "exams"), number(r.param("pageLength")), number(r.param("jumpPage")))));
        });
        // The older report API: the check with its date as text, and only the faults that are still open.
        Backend.route("/car-exam-s", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            Map<String, Object> e = a == null ? null : find(a, r.param("examId"));
            if (e == null) return legacy(r, "01", "暂无体检记录");
            Map<String, Object> history = new LinkedHashMap<>(e);
            history.remove("list");
            history.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong((String) e.get("time")))));
            List<Map<String, Object>> open = faults(a), list = new ArrayList<>();
            for (Map<String, Object> item : items(e)) if (number(item.get("score")) == 0 || open.contains(item)) list.add(item);
            return Response.json(r, Response.map("resultCode", "00", "errorMsg", "", "history", history, "list", list));
        });
        Backend.route("/car-examfault-c", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            Map<String, Object> e = a == null ? null : find(a, r.param("examId"));
            if (e == null) return legacy(r, "01", "暂无体检记录");
            faults(a).removeAll(items(e));
            return legacy(r, "00", "故障码已清除");
        });
    }

    /** A check of the given open faults: per system a heading row, then its faults; 100 minus the deductions. */
    private static Map<String, Object> exam(List<Map<String, Object>> open) {
        List<Map<String, Object>> list = new ArrayList<>();
        int score = 100, problems = 0, malfunction = 0;
        for (String system : SYSTEMS) {
            Map<String, Object> head = item(system, "", 0, 0);
            list.add(head);
            for (Map<String, Object> f : open) {
                if (!system.equals(f.get("system"))) continue;
                list.add(f);
                int type = number(f.get("type"));
                if (number(head.get("type")) != 1) head.put("type", type);
                score += number(f.get("score"));
                problems++;
                if (type == 1) malfunction++;
            }
        }
        return Response.map("id", String.valueOf(examIds.incrementAndGet()), "time", String.valueOf(System.currentTimeMillis()),
                "score", score, "problems", problems, "malfunction", malfunction, "list", list);
    }

    private static Map<String, Object> item(String system, String event, int type, int score) {
        return Response.map("system", system, "event", event, "type", type, "score", score);
    }

    /** The car's open faults; a new car starts with three (type 1 fault, 2 reminder; score is the deduction). */
    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> faults(Map<String, Object> a) {
        return (List<Map<String, Object>>) a.computeIfAbsent("faults", k -> new ArrayList<>(List.of(
                item("发动机系统", "机油压力低请熄火", 1, -5), item("发动机系统", "机油已到更换旅程（机油）", 2, -2),
                item("悬挂系统", "悬挂系统故障", 1, -5))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> a, String key) {
        return (List<Map<String, Object>>) a.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> exam) {
        return (List<Map<String, Object>>) exam.get("list");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state(Map<String, Object> a, String key) {
        return (Map<String, Object>) a.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /** The check of that id; without an id the newest check. */
    private static Map<String, Object> find(Map<String, Object> a, String id) {
        for (Map<String, Object> e : list(a, "exams")) if (id == null || id.equals(e.get("id"))) return e;
        return null;
    }

    /** The account's trips with their driving-habit scores, 10 a page; the page number comes as "pageLength". */
    @SuppressWarnings("unchecked")
    private static Response habits(Request r, Map<String, Object> a) {
        if (a == null) return legacy(r, "01", "请重新登录");
        List<Map<String, Object>> trips = (List<Map<String, Object>>) a.computeIfAbsent("trips", key -> {
            List<Map<String, Object>> l = new ArrayList<>();
            String[] names = {"预判", "安全", "文明", "操控", "护车"};
            String[] keys = {"prediction", "safety", "civilization", "control", "escortcar"};
            for (int i = 0; i < 12; i++) {
                Map<String, Object> t = Response.map("id", String.valueOf(i + 1), "startName", "起点" + (i + 1), "endName", "终点" + (i + 1),
                        "totaleDistance", String.valueOf(10 + 3 * i), "totaleTime", String.valueOf(20 + 5 * i), "dangerous", String.valueOf(i % 4),
                        "meanSpeed", String.valueOf(40 + i), "hightSpeed", String.valueOf(80 + 2 * i), "meanOil", String.valueOf(6 + i % 3));
                int sum = 0;
                for (int k = 0; k < 5; k++) {
                    int s = 60 + (i * 7 + k * 11) % 40;
                    sum += s;
                    t.put(keys[k], s);
                    List<String> issues = new ArrayList<>();
                    if (s < 80) issues.add(names[k] + "扣分：" + (80 - s) + "次不当操作");
                    t.put("list" + Character.toUpperCase(keys[k].charAt(0)) + keys[k].substring(1), issues);
                }
                t.put("scroe", String.valueOf(sum / 5));
                l.add(t);
            }
            return l;
        });
        int page = Math.max(1, number(r.param("pageLength")));
        return Response.json(r, Response.map("resultCode", "00", "errorMsg", "", "hasNext", page * 10 < trips.size(),
                "list", page(trips, 10, page)));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int size, int page) {
        int from = Math.max(0, (page - 1) * size), to = Math.min(all.size(), from + Math.max(size, 0));
        return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    private static int number(Object v) {
        try {
            return (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Response answer(Request r, int code, String message) {
        return Response.json(r, Response.map("code", code, "message", message));
    }

    private static Response legacy(Request r, String resultCode, String errorMsg) {
        return Response.json(r, Response.map("resultCode", resultCode, "errorMsg", errorMsg));
    }
}
