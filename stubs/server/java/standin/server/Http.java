/* Stand-in server for the app's REST API: request parsing, replies, errors and the route table. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The small HTTP layer the routes are written against. */
final class Http {

    /** Output Gson: nulls are written, so "next": null and the like reach the app as sent. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One incoming request, with the path parameters of the route that matched it. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        private final Matcher match;
        private byte[] body;

        Request(HttpExchange exchange, String path, Matcher match) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = path;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.match = match;
        }

        /** The n-th path parameter (1-based), URL-decoded. */
        String param(int n) {
            return decode(match.group(n));
        }

        long longParam(int n) {
            try {
                return Long.parseLong(param(n));
            } catch (NumberFormatException e) {
                throw new Fail(404, "does_not_exist", "No such object: " + param(n));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String queryParam(String name) {
            return query.get(name);
        }

        Long queryLong(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return null;
            }
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new Fail(400, "invalid_input", name + " must be a number");
            }
        }

        /** Scheme and host the client used, so the URLs handed out point back at this server. */
        String base() {
            String host = header("Host");
            if (host == null || host.isEmpty()) {
                host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
            }
            return "http://" + host;
        }

        byte[] body() {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toByteArray();
                } catch (IOException e) {
                    throw new Fail(400, "invalid_input", "Unreadable body");
                }
            }
            return body;
        }

        String bodyText() {
            return new String(body(), StandardCharsets.UTF_8);
        }

        /** The body as JSON; an empty body reads as JSON null. */
        JsonElement json() {
            String text = bodyText().trim();
            if (text.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new Fail(400, "invalid_input", "Body is not JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement element = json();
            if (!element.isJsonObject()) {
                throw new Fail(400, "invalid_input", "Expected a JSON object");
            }
            return element.getAsJsonObject();
        }

        /** Form fields of a url-encoded or multipart body (files left out; see multipart()). */
        Map<String, String> form() {
            String type = header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                return multipart().fields;
            }
            return parseQuery(bodyText());
        }

        Multipart multipart() {
            return Multipart.parse(header("Content-Type"), body());
        }
    }

    /** A finished reply. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, null, new byte[0]);
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        static Reply html(String title, String text) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by a route to answer with an error in the shape the app's ErrorResponse reads. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final Object data;

        Fail(int status, String code, String message) {
            this(status, code, message, null);
        }

        Fail(int status, String code, String message, Object data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }

        Reply reply() {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", code);
            body.put("message", getMessage());
            if (data != null) {
                body.put("data", data);
            }
            return Reply.json(status, body);
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Method and path pattern (matched against the path without its trailing slash). */
    static final class Routes {
        private static final class Route {
            final String method;
            final Pattern pattern;
            final Handler handler;

            Route(String method, Pattern pattern, Handler handler) {
                this.method = method;
                this.pattern = pattern;
                this.handler = handler;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        void add(String method, String pattern, Handler handler) {
            routes.add(new Route(method, Pattern.compile(pattern), handler));
        }

        /** Finds the route; HEAD is served by the GET route. Null when the path is unknown. */
        Object[] find(String method, String path) {
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (matcher.matches()) {
                    pathKnown = true;
                    if (route.method.equals(method) || ("HEAD".equals(method) && "GET".equals(route.method))) {
                        return new Object[]{route.handler, matcher};
                    }
                }
            }
            return pathKnown ? new Object[0] : null;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            result.put(key, value);
        }
        return result;
    }

    static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of a list as the app's PaginatedResponse reads it, with next/previous links. */
    static Map<String, Object> page(Request request, List<?> all, int pageSize) {
        int page = 1;
        String pageParam = request.queryParam("page");
        if (pageParam != null) {
            try {
                page = Math.max(1, Integer.parseInt(pageParam));
            } catch (NumberFormatException ignored) {
                page = 1;
            }
        }
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", all.size());
        result.put("next", to < all.size() ? pageUrl(request, page + 1) : null);
        result.put("previous", page > 1 ? pageUrl(request, page - 1) : null);
        result.put("results", new ArrayList<>(all.subList(from, to)));
        return result;
    }

    private static String pageUrl(Request request, int page) {
        Map<String, String> query = new LinkedHashMap<>(request.query);
        query.put("page", String.valueOf(page));
        StringBuilder url = new StringBuilder(request.base()).append(request.exchange.getRequestURI().getRawPath());
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }
}
