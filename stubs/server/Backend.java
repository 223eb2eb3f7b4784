// Stand-in for the app's backend servers: an in-process HTTP proxy on 127.0.0.1. The JVM's standard proxy settings point
// every host the code names at it; it answers plain requests by their absolute URL and CONNECT by TLS with the test
// certificate in backend.jks, and answers each endpoint from state kept in memory (endpoint files register routes).
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {
    /** Answers the requests of one path. */
    public interface Handler { Response handle(Request r) throws Exception; }

    private static final File KEYSTORE = new File(System.getProperty("user.dir"), "stubs/server/backend.jks");
    private static final String PASS = "changeit";
    private static Backend instance;
    private static SSLContext client;
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final SecureRandom random = new SecureRandom();

    public final int port;
    private final SSLContext tls;

    private Backend(ServerSocket server, SSLContext tls) {
        this.port = server.getLocalPort();
        this.tls = tls;
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    /**
     * Starts the stand-in once (per class loader: one per Robolectric sandbox) and points the JVM's proxy and TLS trust
     * settings at it; calling it again points them back at this instance.
     */
    public static synchronized Backend start() {
        try {
            if (instance == null) {
                KeyStore store = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(KEYSTORE)) {
                    store.load(in, PASS.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, PASS.toCharArray());
                // The first provider's TLS: under Robolectric that is Conscrypt, and SunJSSE then fails to initialise.
                SSLContext server = SSLContext.getInstance("TLS");
                server.init(kmf.getKeyManagers(), null, null);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                client = SSLContext.getInstance("TLS");
                client.init(null, tmf.getTrustManagers(), null);
                instance = new Backend(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")), server);
                AccountEndpoints.register();
                MainEndpoints.register();
                MapEndpoints.register();
                BindingEndpoints.register();
                MediaEndpoints.register();
                ControlEndpoints.register();
                PushEndpoints.register();
            }
            // A default SSLContext may exist already: trust the certificate there too (HttpsURLConnection, xUtils).
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            // New TrustManagerFactory inits (OkHttp's platform trust manager) read these.
            System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(instance.port));
            }
            System.setProperty("http.nonProxyHosts", "");
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Answers requests whose URL path is exactly {@code path}, on any host; "/a/*" answers "/a/<anything>" not routed. */
    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Every request received so far, oldest first. */
    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Forgets the requests and all state (accounts, codes, tokens); routes stay. */
    public static void reset() {
        requests.clear();
        accounts.clear();
        codes.clear();
        tokens.clear();
        refreshTokens.clear();
        MediaEndpoints.reset();
        MainEndpoints.reset();
        PushEndpoints.reset();
        MapEndpoints.moved = null;
    }

    /** The SMS code last sent to {@code account} and not used yet, as its owner reads it on the phone; else null. */
    public static String smsCode(String account) {
        return codes.get(account);
    }

    /** The account record of the request's {@code token} (header, else query parameter); null if unknown. */
    public static Map<String, Object> accountOf(Request r) {
        String token = r.headers.get("token");
        String account = tokens.get(token != null ? token : String.valueOf(r.query.get("token")));
        return account == null ? null : accounts.get(account);
    }

    /** Creates (or replaces) an account with a new user id. */
    public static Map<String, Object> addAccount(String account, String passwd) {
        int id = ids.incrementAndGet();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("userid", id);
        a.put("accountId", String.valueOf(id));
        a.put("account", account);
        a.put("nickName", account);
        a.put("fullImgUrl", "");
        a.put("name", "");
        a.put("bindState", "0");
        a.put("isBinding", false);
        a.put("deviceId", "");
        a.put("obdFlag", 0);
        a.put("passwd", passwd);
        accounts.put(account, a);
        return a;
    }

    static String newCode(String account) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account, code);
        return code;
    }

    /** True when {@code code} is the one sent to {@code account}; a matching code is used up. */
    static boolean takeCode(String account, String code) {
        return account != null && code != null && codes.remove(account, code);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (s) {
            exchange(s, s.getInputStream(), s.getOutputStream(), "http");
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private void exchange(Socket s, InputStream in, OutputStream out, String scheme) throws Exception {
        for (Request r; (r = Request.read(in, scheme)) != null; ) {
            if (r.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, "127.0.0.1", port, true);
                t.setUseClientMode(false);
                exchange(t, t.getInputStream(), t.getOutputStream(), "https");
                return;
            }
            requests.add(r);
            Handler h = routes.get(r.path);
            if (h == null) h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
            Response res;
            try {
                res = h == null ? Response.plain(404, "{\"code\":404,\"message\":\"not found\"}") : h.handle(r);
            } catch (Exception e) {
                res = Response.plain(500, Response.GSON.toJson(Response.map("code", 500, "message", e.toString())));
            }
            boolean close = "close".equalsIgnoreCase(r.headers.get("connection"));
            res.write(out, close);
            if (close) return;
        }
    }
}
