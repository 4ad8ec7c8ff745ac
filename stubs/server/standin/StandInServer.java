/*
 * Stand-in for the app's backend: one program that answers every /api endpoint of the app
 * (../shared/notes/server-api.md) and the chat's socket.io events, with TLS on 127.0.0.1:443, for
 * all of the app's host names at once (the Host does not matter). The real backend cannot be had;
 * this one does the work in memory (Backend) and starts with no users and no ads. The same
 * server also stands in for the push SDK's servers (SdkBackend: every path outside /api, /standin
 * and /socket.io, under the SDK's host names sdk.example, 123.sdk.example and log.example).
 *
 * System properties:
 *   standin.keystore           PKCS12 key store with the server's key pair (required)
 *   standin.keystore.password  its password (default "changeit")
 *   standin.provinces          the province/city data file (default stubs/server/provinces.json,
 *                              then the class path resource standin/provinces.json)
 *   standin.host, standin.port where to listen (default 127.0.0.1 and 443)
 *   standin.verbose            "true" prints every HTTP call
 * and, for the programs that call it: -Djdk.net.hosts.file=stubs/server/hosts
 * -Djavax.net.ssl.trustStore=<trust store below> -Djavax.net.ssl.trustStorePassword=changeit
 *
 * Key store and trust store (run once into a build folder, e.g. target/standin; nothing binary is
 * committed):
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
 *     -dname "CN=www.sim-market.example" -storetype PKCS12 -keystore target/standin/server.p12 \
 *     -storepass changeit -keypass changeit \
 *     -ext "SAN=dns:www.sim-market.example,dns:www.numbers-market.example,dns:www.linemarket.example,dns:www.service.example,dns:www.appservice.example,dns:www.api-host.example,dns:www.adsite.example,dns:www.rahnama.example,dns:www.lineshop.example,dns:www.market.example,dns:sdk.example,dns:123.sdk.example,dns:log.example,dns:localhost,ip:127.0.0.1"
 *   keytool -exportcert -alias standin -rfc -keystore target/standin/server.p12 -storepass changeit \
 *     -file target/standin/server.crt
 *   keytool -importcert -noprompt -alias standin -file target/standin/server.crt -storetype PKCS12 \
 *     -keystore target/standin/truststore.p12 -storepass changeit
 *
 * Standalone: java -cp <classes and dependencies> -Dstandin.keystore=target/standin/server.p12 standin.StandInServer
 * It prints each SMS code ("[stand-in] SMS code for 09121234567: 12345") and reads commands from
 * standard input; the same commands answer on https://127.0.0.1/standin/<command>/<arg>/...
 * (e.g. curl -k https://127.0.0.1/standin/review/all):
 *   review <ad id>|all   publish a posted (waiting) ad, or all of them
 *   paid <ad id>         mark the ad paid: its next /api/payment answers OK (a waitingpay ad goes to review)
 *   version <v> [yes|no] update prompt: androidversion and forceandroid ("0" = no prompt, the default)
 *   payfirst on|off      new ads wait for payment ("waitingpay") before review (default off)
 *   signup <mobile> <name>, sms <mobile>, ads, users, reset, help
 *   userconfig <json>    the push SDK's user config; the config id changes, so the app fetches it
 *   dialog <push id> <html>  the HTML that /pushdialog/<push id> serves (the push layer's dialog server)
 *   sdk                  the device ids and the counts of what the SDK server kept
 *
 * In-process (tests): StandInServer.start() starts it once per JVM and returns it (later calls
 * return the same one). Under Robolectric the class is loaded again by each sandbox; start() then
 * runs the copy of the system class loader (not instrumented, one per JVM) and forwards to it.
 */
package standin;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoServer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.json.JSONObject;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    private static StandInServer instance;

    private final Object remote;   // the system class loader's instance, when this copy forwards
    private Backend backend;
    private final SdkBackend sdk = new SdkBackend();
    private Server jetty;
    private int port;

    private StandInServer(Object remote) { this.remote = remote; }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandInServer.class.getClassLoader() != system) {
            try {
                Class<?> c = Class.forName(StandInServer.class.getName(), true, system);
                if (c != StandInServer.class) return instance = new StandInServer(c.getMethod("start").invoke(null));
            } catch (ClassNotFoundException e) {
                // not on the system class path: run it in this class loader
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("stand-in server did not start", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        StandInServer s = new StandInServer(null);
        try {
            s.launch();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
        return instance = s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start();
        System.out.println("[stand-in] backend listening on https://" + System.getProperty("standin.host", "127.0.0.1") + ":" + s.port
                + " (all app host names), pid " + ProcessHandle.current().pid() + "; type help for commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) System.out.println(s.command(line.trim().split("\\s+")));
        }
        // standard input closed: keep serving until the process is stopped
    }

    private void launch() throws Exception {
        String keystore = System.getProperty("standin.keystore");
        if (keystore == null || !Files.isReadable(Path.of(keystore)))
            throw new IllegalStateException("set -Dstandin.keystore to a readable PKCS12 key store (keytool commands: top of StandInServer.java)");
        if (System.getProperty("org.eclipse.jetty.LEVEL") == null) System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        backend = new Backend(provinces());
        port = Integer.parseInt(System.getProperty("standin.port", "443"));

        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keystore);
        ssl.setKeyStorePassword(System.getProperty("standin.keystore.password", "changeit"));
        ssl.setKeyStoreType("PKCS12");
        HttpConfiguration config = new HttpConfiguration();
        config.addCustomizer(new SecureRequestCustomizer(false));
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(config));
        connector.setHost(System.getProperty("standin.host", "127.0.0.1"));
        connector.setPort(port);
        jetty.addConnector(connector);

        // The app's client (socket.io-client 1.0.0) reads a long-poll for at most OkHttp's 10 s: a
        // poll held up to the default 25 s ping interval drops the connection and its subscribe.
        EngineIoServer engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault().setPingInterval(5000).setPingTimeout(5000));
        new ChatRelay(backend, new SocketIoServer(engineIo));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                String[] reply = api(req.getMethod(), req.getPathInfo(), rawQuery(req), new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                res.setStatus(Integer.parseInt(reply[0]));
                write(res, "application/json; charset=utf-8", reply[1]);
            }
        }), "/api/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                String path = req.getPathInfo() == null ? "" : req.getPathInfo();
                List<String> words = new ArrayList<>();
                for (String w : path.split("/")) if (!w.isEmpty()) words.add(Backend.formDecode(w));
                write(res, "text/plain; charset=utf-8", command(words.toArray(new String[0])) + "\n");
            }
        }), "/standin/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                String[] reply = sdk.handle(req.getRequestURI(), Backend.parseQuery(rawQuery(req)), new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                res.setStatus(Integer.parseInt(reply[0]));
                write(res, reply[1], reply[2]);
            }
        }), "/");
        ServletHolder socketIo = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                engineIo.handleRequest(req, res);
            }
        });
        // Engine.IO long-polling only: with the WebSocket upgrade, an event sent while a socket
        // upgraded was now and then lost.
        socketIo.setAsyncSupported(true);
        context.addServlet(socketIo, "/socket.io/*");
        jetty.setHandler(context);
        try {
            jetty.start();
        } catch (Exception e) {
            jetty.stop();
            throw e;
        }
    }

    private static String provinces() throws IOException {
        Path file = Path.of(System.getProperty("standin.provinces", "stubs/server/provinces.json"));
        if (Files.isReadable(file)) return Files.readString(file, StandardCharsets.UTF_8);
        try (InputStream in = StandInServer.class.getResourceAsStream("provinces.json")) {
            if (in == null) throw new IOException("no provinces file: set -Dstandin.provinces (tried " + file.toAbsolutePath() + ")");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The raw query string; UTF-8 bytes that came unescaped in the request line are put back together. */
    private static String rawQuery(HttpServletRequest req) {
        String q = req.getQueryString();
        if (q == null || !q.chars().anyMatch(c -> c > 0x7f) || q.chars().anyMatch(c -> c > 0xff)) return q;
        return new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void write(HttpServletResponse res, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        res.setContentType(type);
        res.setContentLength(bytes.length);
        res.getOutputStream().write(bytes);
    }

    /** One /api call: {status, reply text}. */
    private String[] api(String method, String path, String query, String body) {
        String endpoint = path == null ? "" : path.replaceAll("^/+|/+$", "");
        JSONObject json = Backend.parse(body);
        String[] out;
        try {
            Object reply = json == null ? null : backend.handle(endpoint, Backend.parseQuery(query), json);
            out = reply != null ? new String[]{"200", reply.toString()}
                    : new String[]{json == null ? "400" : "404", error(json == null ? "bad JSON body" : "no such endpoint")};
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new String[]{"500", error(e.toString())};
        }
        if (Boolean.getBoolean("standin.verbose"))
            System.out.println("[stand-in] " + method + " /api/" + endpoint + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body) + " -> " + out[0] + " " + out[1]);
        return out;
    }

    private static String error(String why) {
        return Backend.obj("result", "error", "describe", why, "message", why).toString();
    }

    /** A stand-in command (standard input or /standin/...). */
    private String command(String[] w) {
        String cmd = w.length > 0 ? w[0] : "help", a1 = w.length > 1 ? w[1] : "", a2 = w.length > 2 ? w[2] : "";
        switch (cmd) {
            case "review": return a1.equals("all") ? "published " + publishAll() : review(a1) ? "published " + a1 : "no waiting ad " + a1;
            case "paid": markPaid(a1); return "marked paid " + a1;
            case "version": setAndroidVersion(a1.isEmpty() ? "0" : a1, a2.equals("yes")); return "androidversion " + backend.androidVersion + ", forceandroid " + backend.forceAndroid;
            case "payfirst": setNewAdsNeedPayment(a1.equals("on")); return "new ads need payment: " + backend.newAdsNeedPayment;
            case "signup": return "token " + signUp(Backend.digits(a1), String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length)));
            case "sms": return "last SMS code for " + a1 + ": " + lastSmsCode(a1);
            case "reset": reset(); return "reset";
            case "userconfig": setUserConfig(String.join(" ", Arrays.copyOfRange(w, 1, w.length))); return "user config " + sdk.userConfig + ", config id " + sdk.configId();
            case "dialog": setPushDialog(a1, String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length))); return "dialog for push " + a1;
            case "sdk": {
                synchronized (sdk) {
                    StringBuilder b = new StringBuilder("devices " + sdk.deviceIds + ", config id " + sdk.configId());
                    sdk.kept.forEach((kind, bodies) -> b.append('\n').append(kind).append(' ').append(bodies.size()));
                    return b.toString();
                }
            }
            case "ads": {
                StringBuilder b = new StringBuilder();
                synchronized (backend) {
                    for (Backend.Ad ad : backend.ads.values()) {
                        Map<String, String> f = ad.f;
                        b.append(f.get("_id")).append(' ').append(f.get("stateeng")).append(' ').append(f.get("mobileuser")).append(' ')
                                .append(f.get("prenumber")).append(' ').append(f.get("numberline")).append('\n');
                    }
                }
                return b.length() == 0 ? "no ads" : b.toString().trim();
            }
            case "users": {
                StringBuilder b = new StringBuilder();
                synchronized (backend) {
                    for (Backend.User u : backend.users.values()) b.append(u.mobile).append(' ').append(u.name).append(" token ").append(u.token).append('\n');
                }
                return b.length() == 0 ? "no users" : b.toString().trim();
            }
            default:
                return "commands: review <ad id>|all; paid <ad id>; version <v> [yes|no]; payfirst on|off; signup <mobile> <name>; sms <mobile>; ads; users; reset; userconfig <json>; dialog <push id> <html>; sdk";
        }
    }

    // ---- the in-process API (each forwards to the system class loader's instance when there is one) ----

    private Object forward(String name, Object... args) {
        try {
            for (Method m : remote.getClass().getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(remote, args);
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code of the last /api/sms call for that mobile (ASCII digits), or null. */
    public String lastSmsCode(String mobile) {
        if (remote != null) return (String) forward("lastSmsCode", mobile);
        synchronized (backend) { return backend.lastCodes.get(Backend.digits(mobile)); }
    }

    /** Creates (or renames) a user without the SMS steps and returns the user's token. */
    public String signUp(String mobile, String name) {
        return remote != null ? (String) forward("signUp", mobile, name) : backend.signUp(Backend.digits(mobile), name).token;
    }

    /** The user's token, or null when no such user. */
    public String tokenOf(String mobile) {
        if (remote != null) return (String) forward("tokenOf", mobile);
        synchronized (backend) {
            Backend.User u = backend.users.get(Backend.digits(mobile));
            return u == null ? null : u.token;
        }
    }

    /** The push id last stored by /api/registerfirebase for that user, or null. */
    public String firebaseToken(String mobile) {
        if (remote != null) return (String) forward("firebaseToken", mobile);
        synchronized (backend) {
            Backend.User u = backend.users.get(Backend.digits(mobile));
            return u == null ? null : u.firebase;
        }
    }

    /** Answers an /api call without the network, e.g. call("POST", "/api/newrequest", "{...}"); returns the reply text. */
    public String call(String method, String pathAndQuery, String jsonBody) {
        if (remote != null) return (String) forward("call", method, pathAndQuery, jsonBody);
        int q = pathAndQuery.indexOf('?');
        String path = (q < 0 ? pathAndQuery : pathAndQuery.substring(0, q)).replaceFirst("^/?api/", "/");
        return api(method, path, q < 0 ? null : pathAndQuery.substring(q + 1), jsonBody == null ? "" : jsonBody)[1];
    }

    /** Publishes a waiting ad; false when there is no such ad or it is not waiting for review. */
    public boolean review(String adId) { return remote != null ? (Boolean) forward("review", adId) : backend.review(adId); }

    /** Publishes every waiting ad; returns how many. */
    public int publishAll() { return remote != null ? (Integer) forward("publishAll") : backend.publishAll(); }

    /** Marks the ad paid: its next /api/payment answers OK; an ad waiting for payment goes on to review. */
    public void markPaid(String adId) { if (remote != null) forward("markPaid", adId); else backend.markPaid(adId); }

    /** The update prompt: androidversion ("0" = none, the default) and forceandroid ("yes" when force). */
    public void setAndroidVersion(String version, boolean force) {
        if (remote != null) { forward("setAndroidVersion", version, force); return; }
        synchronized (backend) { backend.androidVersion = version; backend.forceAndroid = force ? "yes" : "no"; }
    }

    /** When on, /api/newrequest answers "waitingpay" and the ad waits for markPaid before review (default off). */
    public void setNewAdsNeedPayment(boolean on) {
        if (remote != null) { forward("setNewAdsNeedPayment", on); return; }
        synchronized (backend) { backend.newAdsNeedPayment = on; }
    }

    /** The ids of all ads, in posting order. */
    @SuppressWarnings("unchecked")
    public List<String> adIds() {
        if (remote != null) return (List<String>) forward("adIds");
        synchronized (backend) { return new ArrayList<>(backend.ads.keySet()); }
    }

    /** The ad as JSON text (row keys plus "reason" of a deletion and "allvisit"), or null. */
    public String ad(String adId) { return remote != null ? (String) forward("ad", adId) : backend.adJson(adId); }

    /** The /api/report bodies kept (JSON text, token removed, "time" added). */
    @SuppressWarnings("unchecked")
    public List<String> reports() {
        if (remote != null) return (List<String>) forward("reports");
        synchronized (backend) { return new ArrayList<>(backend.reports); }
    }

    /** The /api/support bodies kept (JSON text, token removed, "time" added). */
    @SuppressWarnings("unchecked")
    public List<String> supportMessages() {
        if (remote != null) return (List<String>) forward("supportMessages");
        synchronized (backend) { return new ArrayList<>(backend.supports); }
    }

    /** Whether a chat socket has subscribed with that mobile and is still connected. */
    public boolean isOnline(String mobile) {
        if (remote != null) return (Boolean) forward("isOnline", mobile);
        synchronized (backend) { return backend.online.containsKey(Backend.digits(mobile)); }
    }

    /** How many calls of that kind the SDK server kept: getCheshmakID, config, initiate, push/delivery, push/click, gcm/regId, saveEvents, events (one per uploaded event), logs, events/<name>, availability, statistics. */
    public int sdkCount(String kind) { return remote != null ? (Integer) forward("sdkCount", kind) : sdk.count(kind); }

    /** The last body of that kind that the SDK server kept, or null. */
    public String sdkLast(String kind) { return remote != null ? (String) forward("sdkLast", kind) : sdk.last(kind); }

    /** Sets the user config (JSON object) that the SDK server's config answers; the config id changes. */
    public void setUserConfig(String json) { if (remote != null) forward("setUserConfig", json); else sdk.setUserConfig(json); }

    /** Sets the HTML that /pushdialog/<pushId> serves. */
    public void setPushDialog(String pushId, String html) { if (remote != null) forward("setPushDialog", pushId, html); else sdk.setDialog(pushId, html); }

    /** Forgets all users, ads, codes, chats, reports and settings, and the SDK server's state (back to the start state). */
    public void reset() { if (remote != null) forward("reset"); else { backend.reset(); sdk.reset(); } }
}
