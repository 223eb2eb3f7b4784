// Part of the backend stand-in (see Backend): the account endpoints (SMS codes, register, login, token refresh,
// password reset).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register() {
        Backend.route("/ac-reg-sms", r -> {
            String account = r.param("account");
            if (account == null || Backend.accounts.containsKey(account)) return answer(r, 1000, "该手机号已注册");
            Backend.newCode(account);
            return answer(r, 200, "验证码已发送");
        });
        Backend.route("/ac-f-sms", r -> {
            String account = r.param("account");
            if (account == null || !Backend.accounts.containsKey(account)) return answer(r, 1000, "该手机号未注册");
            Backend.newCode(account);
            return answer(r, 200, "验证码已发送");
        });
        Backend.route("/ac-reg", r -> {
            Map<String, String> b = r.bodyMap();
            String account = b.get("account");
            if (account != null && Backend.accounts.containsKey(account)) return legacy(r, "1000", "该手机号已注册");
            if (!Backend.takeCode(account, b.get("verificationcode"))) return legacy(r, "1000", "验证码错误");
            Backend.addAccount(account, b.get("passwd"));
            return legacy(r, "200", "注册成功");
        });
        Backend.route("/ac-m-p", r -> {
            Map<String, String> b = r.bodyMap();
            Map<String, Object> a = Backend.accounts.get(String.valueOf(b.get("account")));
            if (a == null || !Backend.takeCode(b.get("account"), b.get("verificationcode"))) return legacy(r, "1000", "验证码错误");
            a.put("passwd", b.get("passwd"));
            return legacy(r, "200", "密码修改成功");
        });
        Backend.route("/ac-login", r -> {
            Map<String, String> b = r.bodyMap();
            Map<String, Object> a = Backend.accounts.get(String.valueOf(b.get("account")));
            if (a == null || !a.get("passwd").equals(b.get("passwd"))) return answer(r, 1000, "账号或密码错误");
            return loggedIn(r, a);
        });
        Backend.route("/refresh", r -> {
            String account = Backend.refreshTokens.remove(String.valueOf(r.param("refreshtoken")));
            Map<String, Object> a = account == null ? null : Backend.accounts.get(account);
            return a == null ? answer(r, 401, "refreshtoken失效，请重新登录！") : loggedIn(r, a);
        });
    }

    /** The login answer: the user record with a new token (valid 2 hours) and a new refresh token. */
    private static Response loggedIn(Request r, Map<String, Object> a) {
        Map<String, Object> user = new LinkedHashMap<>(a);
        user.remove("passwd");
        String account = (String) a.get("account");
        String token = Backend.newToken();
        String refresh = Backend.newToken();
        Backend.tokens.put(token, account);
        Backend.refreshTokens.put(refresh, account);
        user.put("token", token);
        user.put("tokenexpire", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
        user.put("refreshtoken", refresh);
        return Response.json(r, Response.map("code", 200, "message", "登录成功", "data", user));
    }

    private static Response answer(Request r, int code, String message) {
        return Response.json(r, Response.map("code", code, "message", message));
    }

    private static Response legacy(Request r, String resultCode, String errorMsg) {
        return Response.json(r, Response.map("resultCode", resultCode, "errorMsg", errorMsg));
    }
}
