// Stand-in for the app's backend (the HTTPS JSON API behind https://<unix-seconds>m.<rc_host_domain>/, see
// /work/shared/notes/gaps-mobile.md §2). Serves the catalog of stubs/backend/data/catalog.json, QR login,
// favourites, watch history, the stream engine script, HLS media, posters and the update APK.
// Run from the project root: java -cp <classes>:<gson-2.10.1.jar> stubs.backend.BackendServer [port=443] [dataFile]
// (key store: -Dstub.keystore=..., default target/stub-tls/stub.p12, password changeit, created with keytool if missing).
// Authorize the key the TV shows: curl -k -X POST -H 'Content-Type: application/json' -d '{"key":"<key>"}'
//   --resolve 1m.tv.localhost:443:127.0.0.1 https://1m.tv.localhost/api/v3/auth/qr/authorize
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final Pattern VALID_HOST = Pattern.compile("[A-Za-z0-9.\\-]+(:\\d{1,5})?");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Catalog catalog;
    private final Accounts accounts;
    private final Media media;
    private final List<Route> routes = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/backend/data/catalog.json");
        BackendServer backend = start(port, dataFile);
        System.out.println("[backend] listening on https://127.0.0.1:" + backend.port()
                + "/ (reach it as https://<unix-seconds>m.tv.localhost" + (backend.port() == 443 ? "" : ":" + backend.port()) + "/)");
    }

    public static BackendServer start(int port, Path dataFile) {
        try {
            return new BackendServer(port, dataFile);
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e.getMessage(), e);
        }
    }

    private BackendServer(int port, Path dataFile) throws IOException, java.security.GeneralSecurityException {
        catalog = new Catalog(dataFile);
        accounts = new Accounts(catalog);
        media = new Media(catalog);
        registerRoutes();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        SSLContext ssl = sslContext();
        // Initialises the JDK's TLS classes now: once Robolectric puts Conscrypt first among the
        // security providers (in the same JVM), their static set-up fails.
        ssl.createSSLEngine();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Authorizes a key from GET /api/v3/auth/qr for the first account, as POST /api/v3/auth/qr/authorize does. */
    public void authorize(String key) {
        try {
            accounts.authorize(key, null);
        } catch (HttpError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        String id = "(\\d+)";
        route("GET", "/api/v3/contents", (r, m) -> json(catalog.contentPage(r.query, r.base)));
        route("GET", "/api/v3/contents/search", (r, m) -> json(catalog.search(r.query, r.base)));
        route("GET", "/api/v3/contents/" + id, (r, m) -> json(catalog.detail(num(m, 1), r.base, accounts.favoriteOf(r.account(), num(m, 1)))));
        route("GET", "/api/v3/contents/" + id + "/playlist", (r, m) -> json(catalog.playlist(num(m, 1), r.base, accounts.watched(r.account()))));
        route("GET", "/api/v3/contents/" + id + "/similar", (r, m) -> json(catalog.similar(num(m, 1), r.query, r.base)));
        route("GET", "/api/v3/contents/" + id + "/stream", (r, m) -> json(media.streams(catalog.streamRequest(num(m, 1), r.query), r.base)));
        route("GET", "/api/v3/contents/" + id + "/stream-engine", (r, m) ->
                Reply.text(200, "text/javascript; charset=utf-8", media.engineScript(catalog.streamRequest(num(m, 1), r.query), r.base)));
        route("GET", "/api/v1/contents/" + id + "/trailer", (r, m) -> json(media.trailer(catalog.content(num(m, 1)), r.base)));
        route("GET", "/api/v1/contents/" + id + "/dubbers", (r, m) -> json(catalog.contentDubbers(num(m, 1), accounts.watched(r.account()))));
        route("GET", "/api/v1/contents/" + id + "/seasons", (r, m) -> json(catalog.seasons(num(m, 1), r.first("dubberId"), r.base, accounts.watched(r.account()))));
        route("GET", "/api/v1/collections", (r, m) -> json(catalog.collections(r.query, r.base)));
        route("GET", "/api/v1/collections/" + id, (r, m) -> json(catalog.collection(num(m, 1), r.query, r.base)));
        route("GET", "/api/v3/reference/(genres|countries|dubbers)", (r, m) -> json(catalog.reference(m.group(1), r.query)));
        route("GET", "/api/v3/app/schema/screen/home", (r, m) -> json(catalog.homeSchema()));
        route("GET", "/api/v3/app/schema/screen/home/tabs", (r, m) -> json(catalog.homeTabs()));
        route("GET", "/api/v3/app/version", (r, m) -> json(media.update(r.base)));
        route("GET", "/api/v3/auth/qr", (r, m) -> json(accounts.newQrKey()));
        route("POST", "/api/v3/auth/qr/login", (r, m) -> json(accounts.loginWithQr(r.qrKey())));
        route("POST", "/api/v3/auth/qr/authorize", (r, m) -> json(accounts.authorize(r.qrKey(), r.account())));
        route("POST", "/api/v3/auth/login", (r, m) -> {
            throw new HttpError(501, "Google sign-in is not available on this server, use the QR login");
        });
        route("POST", "/api/v3/auth/refresh", (r, m) -> json(accounts.refresh(r.tokens())));
        route("GET", "/api/v3/me", (r, m) -> json(accounts.me(r.requireAccount())));
        route("GET", "/api/v3/me/favorites", (r, m) -> json(accounts.favorites(r.requireAccount(), r.query, r.base)));
        route("POST", "/api/v3/me/favorites", (r, m) -> json(accounts.addFavorite(r.requireAccount(), r.first("contentId"), r.base)));
        route("DELETE", "/api/v3/me/favorites", (r, m) -> json(accounts.clearFavorites(r.requireAccount())));
        route("DELETE", "/api/v3/me/favorites/" + id, (r, m) -> json(accounts.deleteFavorite(r.requireAccount(), num(m, 1), r.base)));
        route("GET", "/api/v3/me/watch-histories", (r, m) -> json(accounts.histories(r.requireAccount(), r.query, r.base)));
        route("POST", "/api/v3/me/watch-histories", (r, m) -> json(accounts.addHistory(r.requireAccount(), r.query, r.base)));
        route("DELETE", "/api/v3/me/watch-histories", (r, m) -> json(accounts.clearHistories(r.requireAccount())));
        route("DELETE", "/api/v3/me/watch-histories/" + id, (r, m) -> json(accounts.deleteHistory(r.requireAccount(), num(m, 1), r.base)));
        route("GET", "/posters/" + id + "/(original|medium|thumbnail|backdrop)\\.png", (r, m) ->
                Reply.bytes("image/png", media.contentPoster(num(m, 1), m.group(2))));
        route("GET", "/posters/collections/" + id + "\\.png", (r, m) -> Reply.bytes("image/png", media.collectionPoster(num(m, 1))));
        route("GET", "/media/([0-9-]+)/master\\.m3u8", (r, m) -> Reply.text(200, Media.M3U8, media.masterPlaylist(m.group(1), r.base)));
        route("GET", "/media/([0-9-]+)/(\\w+)/index\\.m3u8", (r, m) ->
                Reply.text(200, Media.M3U8, media.mediaPlaylist(m.group(1), m.group(2), r.base)));
        route("GET", "/media/([0-9-]+)/(\\w+)/" + id + "\\.ts", (r, m) ->
                Reply.bytes("video/mp2t", media.segment(m.group(1), m.group(2), num(m, 3))));
        route("GET", "/apk/([\\w.-]+\\.apk)", (r, m) -> Reply.bytes("application/vnd.android.package-archive", media.apk(m.group(1))));
    }

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private static int num(Matcher m, int group) {
        try {
            return Integer.parseInt(m.group(group));
        } catch (NumberFormatException e) {
            throw new HttpError(404, "No such id: " + m.group(group));
        }
    }

    private static Reply json(Object data) {
        return Reply.envelope(200, data, "OK", true);
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange exchange) throws IOException {
        long started = System.nanoTime();
        String method = exchange.getRequestMethod();
        String target = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            reply = dispatch(method, exchange, in.readAllBytes());
        } catch (HttpError e) {
            reply = Reply.envelope(e.status, null, e.getMessage(), false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.envelope(500, null, "Internal error: " + e, false);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
        System.out.printf("[backend] %s %s %s -> %d %dB %dms%n", LocalTime.now().truncatedTo(ChronoUnit.MILLIS), method, target,
                reply.status, reply.body.length, (System.nanoTime() - started) / 1_000_000);
    }

    private Reply dispatch(String method, HttpExchange exchange, byte[] body) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        } else if (!VALID_HOST.matcher(host).matches()) {
            throw new HttpError(400, "Bad Host header");
        }
        String path = exchange.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (route.method.equals(method) || (method.equals("HEAD") && route.method.equals("GET"))) {
                Request request = new Request(exchange, body, "https://" + host, accounts);
                return route.handler.handle(request, m);
            }
        }
        throw pathKnown ? new HttpError(405, "Method " + method + " is not allowed on " + path)
                : new HttpError(404, "Unknown endpoint " + path);
    }

    private static SSLContext sslContext() throws IOException, java.security.GeneralSecurityException {
        Path store = Path.of(System.getProperty("stub.keystore", "target/stub-tls/stub.p12"));
        if (!Files.exists(store)) createKeyStore(store);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void createKeyStore(Path store) throws IOException {
        if (store.toAbsolutePath().getParent() != null) Files.createDirectories(store.toAbsolutePath().getParent());
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=tv.localhost",
                "-ext", "SAN=dns:*.tv.localhost,dns:tv.localhost,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
        System.out.println("[backend] created key store " + store);
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.endsWith("[]")) key = key.substring(0, key.length() - 2);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    // ---------------------------------------------------------------- small types

    private interface Handler {
        Reply handle(Request request, Matcher match);
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    /** An error answered as the JSON envelope {data:null, message, success:false} with the given status. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply envelope(int status, Object data, String message, boolean success) {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("data", data);
            envelope.put("message", message);
            envelope.put("success", success);
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }

    /** The parts of one request the handlers read: query and form parameters merged, JSON body, base URL, bearer tokens. */
    static final class Request {
        final Map<String, List<String>> query;
        final JsonObject json;
        final String base;
        private final List<String> authorization;
        private final Accounts accounts;

        Request(HttpExchange exchange, byte[] body, String base, Accounts accounts) {
            this.base = base;
            this.accounts = accounts;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject parsed = null;
            if (text.startsWith("{")) {                                 // JSON, also when curl -d labels it a form
                try {
                    parsed = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new HttpError(400, "Malformed JSON body");
                }
            } else if (contentType.contains("x-www-form-urlencoded")) {
                parseForm(text).forEach((k, v) -> query.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            }
            this.json = parsed;
            List<String> auth = exchange.getRequestHeaders().get("Authorization");
            this.authorization = auth == null ? List.of() : auth;
        }

        String first(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> tokens() {
            List<String> tokens = new ArrayList<>();
            for (String value : authorization) {
                if (value.regionMatches(true, 0, "Bearer ", 0, 7) && !value.substring(7).isBlank()) tokens.add(value.substring(7).trim());
            }
            return tokens;
        }

        /** The signed-in account, or null for anonymous requests and unknown tokens. */
        Accounts.Account account() {
            return accounts.accountFor(tokens());
        }

        Accounts.Account requireAccount() {
            Accounts.Account account = account();
            if (account == null) throw new HttpError(401, tokens().isEmpty() ? "Authorization required" : "Invalid or expired token");
            return account;
        }

        /** The QR key of a qr/login or qr/authorize body: JSON key, code or qrCode (a form or query parameter also works). */
        String qrKey() {
            for (String name : new String[]{"key", "code", "qrCode"}) {
                if (json != null && json.has(name)) {
                    JsonElement value = json.get(name);
                    if (value.isJsonPrimitive()) return value.getAsString();
                }
                if (first(name) != null) return first(name);
            }
            throw new HttpError(400, "Body must carry the QR key as \"key\", \"code\" or \"qrCode\"");
        }
    }
}
