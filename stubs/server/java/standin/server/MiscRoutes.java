/* Stand-in server for the app's REST API: metrics, media files, deferred downloads and the web pages the app opens. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MetricsApi (events are accepted and kept; GET lists them), the media host (Settings'
 * getStaticHost is this server's /media), DeferredDownloadApi and the privacy, terms and erasure
 * pages the app shows in a web view.
 */
final class MiscRoutes {

    private static final int MAX_GENERATED_SIDE = 2048;

    private final Store store;

    MiscRoutes(StandInServer server) {
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        routes.add("POST", "/api/events", this::acceptEvents);
        routes.add("GET", "/api/events", this::listEvents);
        routes.add("GET", "/media/generated/([A-Za-z0-9_.-]+)-(\\d+)x(\\d+)\\.png", this::generatedImage);
        routes.add("GET", "/media/upload/(.+)", this::upload);
        routes.add("POST", "/api/fingerprint-device", this::rememberDevice);
        routes.add("DELETE", "/api/fingerprint-device", this::claimDevice);
        routes.add("GET", "/privacy", request -> Http.Reply.html("Privacy", "Stand-in privacy policy."));
        routes.add("GET", "/terms", request -> Http.Reply.html("Terms", "Stand-in terms of use."));
        routes.add("GET", "/privacy-center", request -> Http.Reply.html("Privacy center", "Your data on this stand-in server."));
        routes.add("GET", "/gdpr/right-to-erasure", request -> Http.Reply.html("Right to erasure", "Ask for your data to be deleted."));
        routes.add("GET", "/gdpr-webview", this::consentPage);
        routes.add("GET", "/", request -> Http.Reply.html("Stand-in server", "The app's REST API stand-in is running."));
    }

    /** A list of event objects; each is kept with the device that sent it. */
    private Http.Reply acceptEvents(Http.Request request) {
        JsonElement body = request.json();
        if (!body.isJsonArray()) {
            throw new Http.Fail(400, "invalid_input", "Expected a list of events");
        }
        int accepted = 0;
        for (JsonElement element : body.getAsJsonArray()) {
            if (element.isJsonObject()) {
                JsonObject event = element.getAsJsonObject().deepCopy();
                event.addProperty("_received", Store.now());
                event.addProperty("_device", StandInServer.device(request));
                store.metrics.add(event);
                accepted++;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accepted", accepted);
        return Http.Reply.json(201, reply);
    }

    private Http.Reply listEvents(Http.Request request) {
        String name = request.queryParam("event");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : store.metrics) {
            if (name == null || name.equals(Store.str(event, "event"))) {
                events.add(event);
            }
        }
        return Http.Reply.json(Http.page(request, events, 100));
    }

    /** /media/generated/NAME-WxH.png: a PNG of that size, its colour picked from the name. */
    private Http.Reply generatedImage(Http.Request request) {
        int width = (int) request.longParam(2);
        int height = (int) request.longParam(3);
        if (width < 1 || height < 1 || width > MAX_GENERATED_SIDE || height > MAX_GENERATED_SIDE) {
            throw new Http.Fail(404, "does_not_exist", "No such image size");
        }
        Http.Reply reply = Http.Reply.bytes("image/png", Images.png(width, height, request.param(1)));
        reply.headers.put("Cache-Control", "max-age=86400");
        return reply;
    }

    private Http.Reply upload(Http.Request request) {
        byte[] data = store.uploads.get(request.param(1));
        if (data == null) {
            throw new Http.Fail(404, "does_not_exist", "No such file");
        }
        return Http.Reply.bytes(Images.contentType(data), data);
    }

    private static String fingerprint(Http.Request request, String ip) {
        String address = ip != null && !ip.isEmpty() ? ip : request.exchange.getRemoteAddress().getAddress().getHostAddress();
        return address + "|" + request.header("User-Agent");
    }

    /** Remembers which guide a device (IP and user agent) was sent to before it had the app. */
    private Http.Reply rememberDevice(Http.Request request) {
        JsonObject body = request.jsonObject();
        Store.Guide guide = store.findGuide(String.valueOf(Store.str(body, "product_identifier")));
        store.deferredDownloads.put(fingerprint(request, Store.str(body, "ip_address")), guide.productIdentifier);
        return Http.Reply.json(201, new LinkedHashMap<String, Object>());
    }

    /** Hands the remembered guide to the app once (DeferredDownloadHelper reads gb_url). */
    private Http.Reply claimDevice(Http.Request request) {
        String productIdentifier = store.deferredDownloads.remove(fingerprint(request, null));
        if (productIdentifier == null) {
            throw new Http.Fail(404, "does_not_exist", "Nothing waiting for this device");
        }
        Store.Guide guide = store.guideByProductIdentifier(productIdentifier);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("product_identifier", productIdentifier);
        body.put("gb_url", "gb://guide/" + guide.id);
        return Http.Reply.json(body);
    }

    private Http.Reply consentPage(Http.Request request) {
        String attendee = request.queryParam("attendeeId");
        return Http.Reply.html("Privacy consent", "Consent for attendee " + (attendee == null ? "?" : attendee.replaceAll("[^0-9]", "")) + ".");
    }
}
