// Part of the backend stand-in (see Backend): the main screen's and settings' endpoints (nickname, avatar, update check,
// feedback, real-name status, gesture-lock password check, data-plan pages and their payment order).
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MainEndpoints {
    /** Version name of the newest app package; a client reporting another version is offered it. */
    public static volatile String latestVersion = "1.0";
    private static final String PACKAGE = "https://appapi.travelapp.example/apk/app-release.apk";
    private static final String[][] PLANS = {{"M10", "1000", "10元 1G"}, {"M30", "3000", "30元 5G"}};

    private MainEndpoints() {
    }

    static void reset() {
        latestVersion = "1.0";
    }

    static void register() {
        Backend.route("/ac-m", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String nick = r.bodyMap().get("nickname");
            if (a == null || nick == null || nick.isEmpty()) return Response.json(r, Response.map("code", "1000"));
            a.put("nickName", nick);
            return Response.json(r, Response.map("code", "200"));
        });
        Backend.route("/ac-img", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String url = a == null ? null : uploaded(r.bodyMap().get("fjid"));
            if (url == null) return legacy(r, "1000", "头像上传失败", "path", "");
            a.put("fullImgUrl", url);
            return legacy(r, "200", "", "path", url);
        });
        Backend.route("/c-update", r -> {
            boolean current = latestVersion.equals(r.headers.get("version"));
            String url = current ? "" : PACKAGE;
            if (r.url.contains("travelapp")) {
                return current ? Response.json(r, Response.map("code", 1000, "message", "已是最新版本"))
                        : Response.json(r, Response.map("code", 200, "message", "", "data", Response.map("packageUrl", url)));
            }
            return legacy(r, "200", "", "packageUrl", url, "message", "");
        });
        // The body is one line of text naming latestVersion, not the ZIP archive a real APK is. A
        // test can check that it was downloaded and read its bytes, but installing or parsing it
        // as a package would fail.
        Backend.route("/apk/app-release.apk", r -> new Response(200, "application/vnd.android.package-archive",
                ("package " + latestVersion).getBytes(StandardCharsets.UTF_8)));
        Backend.route("/ac-feed-back", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String advice = r.bodyMap().get("advice");
            if (a == null || advice == null || advice.isEmpty()) return Response.json(r, Response.map("code", 1000, "message", "提交失败"));
            @SuppressWarnings("unchecked") List<String> list = (List<String>) a.computeIfAbsent("advice", k -> new ArrayList<String>());
            list.add(advice);
            return Response.json(r, Response.map("code", 200, "message", "提交成功"));
        });
        Backend.route("/js/authStatus", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return Response.json(r, Response.map("code", 401, "message", "请重新登录"));
            String status = String.valueOf(a.getOrDefault("realNameStatus", "0"));
            return Response.json(r, Response.map("code", 200, "data", Response.map("status", status, "description", "")));
        });
        // The gesture lock's "forgot" screen: the login password of the token's account; a wrong one is refused in the body.
        Backend.route("/client/menu-test", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null || !a.get("passwd").equals(r.bodyMap().get("passWorld"))) {
                return Response.json(r, Response.map("code", 1000, "message", "密码错误"));
            }
            return Response.json(r, Response.map("code", 200, "message", "验证成功"));
        });
        Backend.route("/a-delta-v", r -> {
            StringBuilder html = new StringBuilder("<html><body><h3>流量充值</h3>");
            for (String[] p : PLANS) {
                html.append("<p><a href=\"https://www.app-server.example/client/a-pay-wx?mealCode=").append(p[0]).append("\">")
                        .append(p[2]).append("</a></p>");
            }
            return new Response(200, "text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        // A WeChat charge for the chosen plan, kept with the account's orders; it is never paid.
        Backend.route("/client/a-pay", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            Map<String, String> b = r.bodyMap();
            String[] plan = null;
            for (String[] p : PLANS) if (p[0].equals(b.get("mealCode"))) plan = p;
            if (a == null || plan == null) return Response.json(r, Response.map("code", 1000, "message", "套餐不存在"));
            Map<String, Object> charge = Response.map("id", "ch_" + Backend.newToken(), "object", "charge", "channel", b.get("channel"),
                    "order_no", Backend.newToken().substring(0, 16), "amount", Integer.parseInt(plan[1]), "currency", "cny",
                    "subject", plan[2], "paid", false);
            @SuppressWarnings("unchecked") List<Object> orders = (List<Object>) a.computeIfAbsent("orders", k -> new ArrayList<Object>());
            orders.add(charge);
            return Response.json(r, Response.map("code", 200, "data", charge));
        });
    }

    /** The stored object's URL of an OSS upload whose callback named {@code fjid}; null if none arrived. */
    private static String uploaded(String fjid) {
        String object = null;
        for (Request q : Backend.requests()) {
            if (q.path.equals("/oss/uploadBack") && fjid != null && fjid.equals(q.bodyMap().get("fjid"))) object = q.bodyMap().get("object");
        }
        for (Request q : Backend.requests()) {
            if (object != null && q.method.equals("PUT") && q.path.equals("/" + object)) return q.url;
        }
        return null;
    }

    private static Response legacy(Request r, String resultCode, String errorMsg, Object... more) {
        Map<String, Object> m = Response.map(more);
        m.put("resultCode", resultCode);
        m.put("errorMsg", errorMsg);
        return Response.json(r, m);
    }
}
