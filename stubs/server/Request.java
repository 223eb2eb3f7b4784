// Part of the backend stand-in (see Backend): one HTTP request as the stand-in received it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {
    public final String method;
    public final String url;
    public final String path;
    public final Map<String, String> query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final String body;

    Request(String method, String url, Map<String, String> headers, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        String t = url;
        int s = t.indexOf("://");
        if (s >= 0) {
            int slash = t.indexOf('/', s + 3);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int q = t.indexOf('?');
        path = q < 0 ? t : t.substring(0, q);
        query = form(q < 0 ? "" : t.substring(q + 1));
    }

    /** Sent by the OkHttp client (plain JSON answers) rather than xUtils (URL-encoded answers). */
    public boolean fromOkHttp() {
        return headers.getOrDefault("user-agent", "").startsWith("okhttp/");
    }

    /** The body's fields: a JSON object's members (scalars as text) or form fields. */
    public Map<String, String> bodyMap() {
        String b = body.trim();
        if (!b.startsWith("{")) return form(b);
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    /** A query parameter, else a body field. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : bodyMap().get(name);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            m.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Reads the next request; null at the end of the stream. */
    static Request read(InputStream in, String scheme) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] p = line.split(" ");
        Map<String, String> h = new LinkedHashMap<>();
        for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
            int c = l.indexOf(':');
            if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
            for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) { }
        } else if (h.containsKey("content-length")) {
            b.write(in.readNBytes(Integer.parseInt(h.get("content-length"))));
        }
        String target = p[1];
        String url = target.contains("://") || p[0].equals("CONNECT") ? target : scheme + "://" + h.getOrDefault("host", "") + target;
        return new Request(p[0], url, h, b.toString(StandardCharsets.UTF_8));
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }
}
