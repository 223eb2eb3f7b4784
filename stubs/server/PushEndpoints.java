// Part of the backend stand-in (see Backend): the push side. ac-upload-push keeps the app's push id (its Getui client
// id) with the account; the Getui channel (/poll, the long poll of the SDK stand-in com.igexin.sdk.PushManager) hands
// out what is pushed to an id; the car pushes its messages, JSON {code, msg_id, data}, to its account's id: the photo
// it took (005), its position (001), its condition (006) and its shake (009/021) and accident (020) clips.
package server;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushEndpoints {
    private static final Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private PushEndpoints() {
    }

    static void register() {
        Backend.route("/ac-upload-push", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return Response.json(r, Response.map("resultCode", "401", "errorMsg", "请重新登录"));
            a.put("pushid", r.param("pushid"));
            return Response.json(r, Response.map("resultCode", "200", "errorMsg", ""));
        });
        Backend.route("/poll", r -> {
            String payload = queue(r.param("cid")).poll(10, TimeUnit.SECONDS);
            return payload == null ? new Response(204, Response.JSON, new byte[0]) : Response.plain(200, payload);
        });
    }

    /** Drops what was pushed and not fetched yet. */
    static void reset() {
        queues.values().forEach(BlockingQueue::clear);
    }

    /** Pushes {code, msg_id, data} to the account's push id; returns the payload, null when the app uploaded no id. */
    public static String push(String account, String code, Object data) {
        String payload = Response.GSON.toJson(Response.map("code", code, "msg_id", "m" + ids.incrementAndGet(), "data", data));
        return deliver(account, payload) ? payload : null;
    }

    /** Hands a payload to the account's push id as it is (sent again, a push keeps its msg_id); false without an id. */
    public static boolean deliver(String account, String payload) {
        Map<String, Object> a = Backend.accounts.get(account);
        Object cid = a == null ? null : a.get("pushid");
        return cid != null && queue(cid.toString()).add(payload);
    }

    /** Pushes once the answer that caused it has gone out, as the car does after carrying out a command. */
    static void later(String account, String code, Object data) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            push(account, code, data);
        }, "car");
        t.setDaemon(true);
        t.start();
    }

    /** The car has moved: p-dp answers this position from now on, and it is pushed as 001. */
    public static String carMoved(String account, double lat, double lng) {
        MapEndpoints.moved = new double[] {lat, lng};
        return push(account, "001", Response.map("latitude", lat, "longitude", lng));
    }

    /** The car's condition changed: car-condition-s answers it from now on, and it is pushed as 006. */
    public static String carCondition(String account, double cellVol, int engineFaultCode) {
        Map<String, Object> car = Response.map("cellVol", cellVol, "engineFaultCode", engineFaultCode,
                "travelDistance", "0", "residualFuel", "0");
        Backend.accounts.get(account).put("carCondition", car);
        return push(account, "006", car);
    }

    /** The car recorded a clip: an accident clip (020) is pushed by name, a shake clip (009/021) uploaded and pushed by URL. */
    public static String clip(String account, String code, String name) {
        return push(account, code, "020".equals(code) ? Response.map("videoName", name)
                : Response.map("fileUrl", MediaEndpoints.clip(Backend.accounts.get(account), name).get("fileUrl")));
    }

    private static BlockingQueue<String> queue(String cid) {
        return queues.computeIfAbsent(String.valueOf(cid), k -> new LinkedBlockingQueue<>());
    }
}
