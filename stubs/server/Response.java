// Part of the backend stand-in (see Backend): one answer; always sent with Content-Length.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json;charset=UTF-8";

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(Request r, Object value) {
        return json(r, 200, value);
    }

    /** The value as JSON; URL-encoded for the xUtils client, which URL-decodes every answer (DrabetoUtils.urlDecode). */
    public static Response json(Request r, int status, Object value) {
        String s = GSON.toJson(value);
        return plain(status, r.fromOkHttp() ? s : URLEncoder.encode(s, StandardCharsets.UTF_8));
    }

    public static Response plain(int status, String text) {
        return new Response(status, JSON, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key, value, key, value, ... */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    void write(OutputStream out, boolean close) throws IOException {
        // Every status below 400 gets the reason phrase OK and every other status gets Error,
        // unlike the standard HTTP phrases such as No Content for 204 or Not Found for 404.
        String head = "HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + body.length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
