// Part of the backend stand-in (see Backend): the car camera endpoints (take a photo, photo list and delete), the car
// condition, the shake videos (list, fetch by name, delete) and the photo/video files, per account of the request's token.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class MediaEndpoints {
    private static final Map<String, List<Map<String, Object>>> photos = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> videos = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(500);

    private MediaEndpoints() {
    }

    static void register() {
        // The car takes a photo on command: it is stored at once, listed newest first and pushed (005).
        Backend.route("/ac-t-pic", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            if (!bound(a)) return answer(r, 1000, "未绑定车辆");
            String id = String.valueOf(ids.incrementAndGet());
            String url = "https://appapi.example/pic/" + id + ".jpg";
            // The photo file is a generated 16x16 PNG of one colour, and it is served as image/png
            // even though its URL ends in .jpg.
            serve(url, "image/png", png(Integer.parseInt(id)));
            list(photos, a).add(0, Response.map("id", id, "imageUrl", url, "uploadTime", now()));
            PushEndpoints.later(String.valueOf(a.get("account")), "005", Response.map("id", id, "imageUrl", url));
            return answer(r, 200, "拍照指令已发送");
        });
        // Two hosts: appapi.example answers in the legacy list envelope, api.example in the code/message/data one.
        Backend.route("/t-pic-list", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            boolean legacy = r.url.contains("appapi.example");
            if (a == null) return legacy ? Response.json(r, Response.map("resultCode", "401", "errorMsg", "请重新登录"))
                    : answer(r, 401, "请重新登录");
            List<Map<String, Object>> page = page(list(photos, a), r);
            return legacy ? Response.json(r, Response.map("resultCode", "00", "errorMsg", "", "accessTime", now(), "data", page))
                    : Response.json(r, Response.map("code", 200, "message", "", "data", page));
        });
        Backend.route("/t-pic-del", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            List<String> gone = Arrays.asList(String.valueOf(r.param("picId")).split(","));
            list(photos, a).removeIf(p -> gone.contains(p.get("id")));
            return answer(r, 200, "删除成功");
        });
        Backend.route("/car-condition-s", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            if (!bound(a)) return answer(r, 1000, "未绑定车辆");
            Object car = a.computeIfAbsent("carCondition", k -> Response.map("cellVol", 12.6, "engineFaultCode", 0,
                    "travelDistance", "0", "residualFuel", "0"));
            return Response.json(r, Response.map("code", 200, "message", "", "data", car));
        });
        Backend.route("/shake-video-list", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            return Response.json(r, Response.map("code", 200, "message", "", "data", page(list(videos, a), r)));
        });
        // The car uploads the named clip: the same name gives the same video.
        Backend.route("/shake-video-get", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            String name = r.param("videoName");
            if (a == null) return answer(r, 401, "请重新登录");
            if (name == null || name.isEmpty()) return answer(r, 1000, "视频不存在");
            return Response.json(r, Response.map("code", 200, "message", "", "data", clip(a, name)));
        });
        Backend.route("/shake-video-del", r -> {
            Map<String, Object> a = Backend.accountOf(r);
            if (a == null) return answer(r, 401, "请重新登录");
            String delIds = r.bodyMap().get("delIds");
            List<String> gone = new ArrayList<>();
            if (delIds != null) {
                com.google.gson.JsonParser.parseString(delIds).getAsJsonArray()
                        .forEach(e -> gone.add(e.getAsJsonObject().get("id").getAsString()));
            }
            list(videos, a).removeIf(v -> gone.contains(v.get("id")));
            return answer(r, 200, "删除成功");
        });
    }

    /** The account's clip of that name, uploaded by the car on first use: the same name gives the same video. */
    static Map<String, Object> clip(Map<String, Object> a, String name) {
        String url = "https://api.app.example/video/" + name;
        List<Map<String, Object>> mine = list(videos, a);
        Map<String, Object> video = mine.stream().filter(v -> url.equals(v.get("fileUrl"))).findFirst().orElse(null);
        if (video == null) {
            video = Response.map("id", String.valueOf(ids.incrementAndGet()), "fileUrl", url, "recTime", now());
            serve(url, "video/mp4", mp4(name));
            mine.add(0, video);
        }
        return video;
    }

    /** Forgets the photos and videos of all accounts. */
    static void reset() {
        photos.clear();
        videos.clear();
    }

    private static boolean bound(Map<String, Object> a) {
        return Boolean.TRUE.equals(a.get("isBinding")) || "1".equals(String.valueOf(a.get("bindState")));
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> all, Map<String, Object> a) {
        return all.computeIfAbsent(String.valueOf(a.get("account")), k -> new CopyOnWriteArrayList<>());
    }

    /** One page of {@code jumpPage} (from 1) and {@code pageLength} items. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, Request r) {
        int length = Integer.parseInt(r.param("pageLength"));
        int from = Math.min(items.size(), (Integer.parseInt(r.param("jumpPage")) - 1) * length);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + length)));
    }

    /** The file of a stored photo or video, served at its URL's path. */
    private static void serve(String url, String type, byte[] bytes) {
        Backend.route(url.substring(url.indexOf('/', 8)), r -> new Response(200, type, bytes));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Response answer(Request r, int code, String message) {
        return Response.json(r, Response.map("code", code, "message", message));
    }

    /** A 16x16 PNG of one colour taken from the photo's number. */
    private static byte[] png(int seed) {
        int n = 16;
        byte[] raw = new byte[n * (1 + 3 * n)];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int i = y * (1 + 3 * n) + 1 + 3 * x;
                raw[i] = (byte) (seed * 37);
                raw[i + 1] = (byte) (seed * 91);
                raw[i + 2] = (byte) (seed * 53);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        z = Arrays.copyOf(z, deflater.deflate(z));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The start of an MP4 file (an ftyp box) followed by a free box holding the clip's name. */
    private static byte[] mp4(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        // The file holds only an ftyp box and a free box, with no moov or mdat box, so under the
        // ISO base media file format it carries no track a player could play.
        return ByteBuffer.allocate(32 + text.length).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isomiso2".getBytes(StandardCharsets.US_ASCII))
                .putInt(8 + text.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(text).array();
    }
}
