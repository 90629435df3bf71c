/* Stand-in server for the app's REST API: entry point, dispatch and the signed-in user. */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the REST server the app talks to: the builder API (spaces, home
 * feed, guide search, bundles, accounts, sync, feed, connections, admin), the metrics API and the
 * media host, all on one loopback port (8000 by default, which Settings' LOCALHOST entry points
 * at). Data lives in memory, seeded from seed.json.
 *
 * <p>Usage: {@code StandInServer [port] [seed.json]}; the port can also come from the system
 * property {@code standin.port}, the seed from {@code standin.seed} and the address from
 * {@code standin.host} (127.0.0.1 by default). Port 0 picks a free one. Tests can instead call
 * {@code new StandInServer(readSeed(file)).start("127.0.0.1", 0)} and ask {@link #port()}.
 */
public final class StandInServer {

    private final Store store;
    private final Http.Routes routes = new Http.Routes();
    private HttpServer server;

    public StandInServer(JsonObject seed) {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        this.store = new Store(seed, LocalDate.now(), secret);
        new GuideRoutes(this).register(routes);
        new AccountRoutes(this).register(routes);
        new SocialRoutes(this).register(routes);
        new ScheduleRoutes(this).register(routes);
        new AdminRoutes(this).register(routes);
        new MiscRoutes(this).register(routes);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8000"));
        String seedPath = args.length > 1 ? args[1] : System.getProperty("standin.seed", defaultSeedPath());
        String host = System.getProperty("standin.host", "127.0.0.1");
        StandInServer server = new StandInServer(readSeed(new File(seedPath)));
        server.start(host, port);
        System.out.println("Stand-in server listening on http://" + host + ":" + server.port() + "/ (seed " + seedPath + ")");
        // Serve until the process is stopped.
        Thread.currentThread().join();
    }

    private static String defaultSeedPath() {
        File inModule = new File("stubs/server/seed.json");
        return inModule.exists() ? inModule.getPath() : "seed.json";
    }

    public static JsonObject readSeed(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Http.Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Object[] found = routes.find(exchange.getRequestMethod().toUpperCase(), path);
            if (found == null) {
                reply = new Http.Fail(404, "does_not_exist", "No such endpoint: " + path).reply();
            } else if (found.length == 0) {
                reply = new Http.Fail(405, "invalid_input", "Method not allowed on " + path).reply();
            } else {
                Http.Request request = new Http.Request(exchange, path, (java.util.regex.Matcher) found[1]);
                request.body(); // read before taking the lock
                synchronized (store) {
                    reply = ((Http.Handler) found[0]).handle(request);
                }
            }
        } catch (Http.Fail fail) {
            reply = fail.reply();
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            System.err.println(trace);
            reply = new Http.Fail(500, "unknown", String.valueOf(e)).reply();
        }
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Http.Reply reply) throws IOException {
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) {
            // The downloader reads the size from a HEAD request's content-length.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            exchange.sendResponseHeaders(reply.status, -1);
        } else if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    // ------------------------------------------------------------------------------------------
    // Signed-in user
    // ------------------------------------------------------------------------------------------

    /** A new sign-in token for the user, with the "JWT " prefix the app stores and sends back. */
    String issueJwt(Store.User user) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("user_id", user.id);
        claims.put("legacy_id", user.legacyId);
        claims.put("email", user.email);
        claims.put("jti", store.tokens.randomId());
        claims.put("iat", now);
        claims.put("exp", now + 30L * 24 * 3600);
        return "JWT " + store.tokens.sign(claims);
    }

    /** The user whose token the Authorization header carries ("JWT x", "Bearer x" or "x"), or null. */
    Store.User user(Http.Request request) {
        return userForToken(request.header("Authorization"));
    }

    Store.User userForToken(String header) {
        if (header == null || header.trim().isEmpty()) {
            return null;
        }
        String token = header.trim();
        for (String prefix : new String[]{"JWT ", "Bearer ", "GBST "}) {
            if (token.startsWith(prefix)) {
                token = token.substring(prefix.length()).trim();
            }
        }
        JsonObject claims = store.tokens.verify(token);
        if (claims == null || !claims.has("user_id")) {
            return null;
        }
        if (claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        if (claims.has("jti") && store.revoked.contains(claims.get("jti").getAsString())) {
            return null;
        }
        return store.users.get(claims.get("user_id").getAsLong());
    }

    String tokenId(String header) {
        if (header == null) {
            return null;
        }
        String token = header.replaceFirst("^(JWT|Bearer|GBST) ", "").trim();
        JsonObject claims = store.tokens.verify(token);
        return claims != null && claims.has("jti") ? claims.get("jti").getAsString() : null;
    }

    Store.User requireUser(Http.Request request) {
        Store.User user = user(request);
        if (user == null) {
            throw new Http.Fail(401, "not_authorized", "Sign in first");
        }
        return user;
    }

    Store.User requireAdmin(Http.Request request, long guideId) {
        Store.User user = requireUser(request);
        if (!user.adminOf.contains(guideId)) {
            throw new Http.Fail(403, "not_authorized", "Not an admin of guide " + guideId);
        }
        return user;
    }

    /** The device id the app sends with every call. */
    static String device(Http.Request request) {
        return request.header("X-GB-UID");
    }
}
