/* Stand-in server for the app's REST API: admin calls (publish status, publishing, messages, sessions, locations). */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AdminApi and NotificationApi, and the session and location calls of the admin session editor.
 * Those last (ScheduleApi, LocationsApi and their Session and Location models) are not in the app
 * yet; this server answers them at api/sessions/ and api/locations/ with the keys listed below.
 * Every admin call needs a signed-in admin of the guide. Editing a session changes the guide's
 * bundle rows and sets its status to "Updates Pending"; publishing makes a new guide version whose
 * bundle carries the edits.
 */
final class AdminRoutes {

    private static final int PAGE_SIZE = 20;

    private final StandInServer server;
    private final Store store;

    AdminRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        routes.add("GET", "/api/guides/(\\d+)", this::guide);
        routes.add("POST", "/api/guides/(\\d+)/publish", this::publish);
        routes.add("GET", "/api/messages", this::messages);
        routes.add("POST", "/api/messages", this::createMessage);
        routes.add("PATCH", "/api/messages/(\\d+)", this::updateMessage);
        routes.add("DELETE", "/api/messages/(\\d+)", this::deleteMessage);
        routes.add("GET", "/api/inbox/messages", this::inbox);
        routes.add("GET", "/api/sessions", this::sessions);
        routes.add("POST", "/api/sessions", this::createSession);
        routes.add("GET", "/api/sessions/(\\d+)", this::session);
        routes.add("PATCH", "/api/sessions/(\\d+)", this::updateSession);
        routes.add("DELETE", "/api/sessions/(\\d+)", this::deleteSession);
        routes.add("GET", "/api/locations", this::locations);
        routes.add("GET", "/api/locations/(\\d+)", this::location);
    }

    private Store.Guide guide(long id) {
        Store.Guide guide = store.guides.get(id);
        if (guide == null) {
            throw new Http.Fail(404, "does_not_exist", "No guide " + id);
        }
        return guide;
    }

    /** Read both as PublishStatus ("status") and as ServiceLevel ("service_level"). */
    private Http.Reply guide(Http.Request request) {
        Store.Guide guide = guide(request.longParam(1));
        server.requireAdmin(request, guide.id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", guide.id);
        json.put("product_identifier", guide.productIdentifier);
        json.put("name", guide.name);
        json.put("status", guide.publishStatus);
        json.put("service_level", guide.serviceLevel);
        json.put("guide_version", guide.guideVersion);
        json.put("bundle_version", guide.bundleVersion);
        json.put("last_published", guide.lastPublished);
        return Http.Reply.json(json);
    }

    private Http.Reply publish(Http.Request request) {
        Store.Guide guide = guide(request.longParam(1));
        server.requireAdmin(request, guide.id);
        guide.guideVersion++;
        guide.publishStatus = "Published";
        guide.lastPublished = Store.now();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", guide.publishStatus);
        json.put("guide_version", guide.guideVersion);
        return Http.Reply.json(json);
    }

    // ------------------------------------------------------------------------------------------
    // Messages (admin notifications; sent ones show in the guide feed and its inbox)
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> messageJson(Store.Notification n, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", n.id);
        json.put("url", base + "/api/messages/" + n.id + "/");
        json.put("created_at", n.createdAt);
        json.put("last_updated", n.lastUpdated);
        json.put("uuid", n.uuid);
        json.put("is_push_notification", n.push);
        json.put("push_notification_sent", n.pushSent);
        json.put("title", n.title);
        json.put("message", n.message);
        json.put("gb_url", n.gbUrl);
        json.put("like_count", store.likeCount("messaging.message", n.id));
        json.put("scheduled_send_time", n.scheduledSendTime);
        json.put("guide", n.guideId);
        json.put("inbox", n.inbox);
        return json;
    }

    /**
     * A guide's inbox as its attendees read it (the app's UpdateMessages and Message.fromJson): the
     * messages sent so far, newest first, of one inbox or of all when none is named. Reads are kept
     * on the device, so has_read is always false; post_date is UTC.
     */
    private Http.Reply inbox(Http.Request request) {
        String key = request.queryParam("guide");
        if (key == null) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        Store.Guide guide = store.findGuide(key);
        Long inbox = request.queryLong("inbox");
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : store.notifications.values()) {
            if (n.guideId == guide.id && (inbox == null || inbox.equals(n.inbox))
                    && !OffsetDateTime.parse(n.scheduledSendTime).isAfter(OffsetDateTime.now())) {
                list.add(n);
            }
        }
        list.sort((a, b) -> b.scheduledSendTime.compareTo(a.scheduledSendTime));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Store.Notification n : list) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", n.id);
            message.put("title", n.title);
            message.put("text", n.message);
            message.put("has_read", false);
            message.put("guide_id", n.guideId);
            message.put("inbox_id", n.inbox);
            message.put("post_date", Store.LOCAL.format(OffsetDateTime.parse(n.scheduledSendTime)
                    .atZoneSameInstant(ZoneId.of("UTC"))));
            message.put("author_name", guide.name);
            json.add(message);
        }
        return Http.Reply.json(json);
    }

    /** The guide's messages, latest scheduled first (the app asks ordering=-scheduled_send_time). */
    private Http.Reply messages(Http.Request request) {
        Long guideId = request.queryLong("guide");
        if (guideId == null) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        server.requireAdmin(request, guideId);
        List<Store.Notification> list = new ArrayList<>();
        for (Store.Notification n : store.notifications.values()) {
            if (n.guideId == guideId) {
                list.add(n);
            }
        }
        boolean descending = !"scheduled_send_time".equals(request.queryParam("ordering"));
        list.sort((a, b) -> descending ? b.scheduledSendTime.compareTo(a.scheduledSendTime)
                : a.scheduledSendTime.compareTo(b.scheduledSendTime));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Store.Notification n : list) {
            json.add(messageJson(n, request.base()));
        }
        return Http.Reply.json(Http.page(request, json, PAGE_SIZE));
    }

    private Http.Reply createMessage(Http.Request request) {
        JsonObject body = request.jsonObject();
        if (!body.has("guide") || body.get("guide").isJsonNull()) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        long guideId = body.get("guide").getAsLong();
        guide(guideId);
        server.requireAdmin(request, guideId);
        Store.Notification n = new Store.Notification();
        n.id = store.newId();
        n.guideId = guideId;
        n.uuid = store.tokens.randomId();
        n.createdAt = Store.now();
        apply(n, body);
        if (n.title == null || n.title.trim().isEmpty()) {
            throw new Http.Fail(400, "invalid_input", "A title is needed");
        }
        if (n.scheduledSendTime == null) {
            n.scheduledSendTime = n.createdAt;
        }
        store.notifications.put(n.id, n);
        return Http.Reply.json(201, messageJson(n, request.base()));
    }

    private void apply(Store.Notification n, JsonObject body) {
        if (body.has("title")) {
            n.title = Store.str(body, "title");
        }
        if (body.has("message")) {
            n.message = Store.str(body, "message");
        }
        if (body.has("inbox") && !body.get("inbox").isJsonNull()) {
            n.inbox = body.get("inbox").getAsLong();
        }
        if (body.has("gb_url")) {
            n.gbUrl = Store.str(body, "gb_url");
        }
        if (body.has("is_push_notification")) {
            n.push = Store.bool(body, "is_push_notification");
        }
        if (body.has("scheduled_send_time") && !body.get("scheduled_send_time").isJsonNull()) {
            try {
                n.scheduledSendTime = OffsetDateTime.parse(Store.str(body, "scheduled_send_time")).toString();
            } catch (RuntimeException e) {
                throw new Http.Fail(400, "invalid_input", "scheduled_send_time must be ISO-8601 with an offset");
            }
        }
        n.pushSent = n.push && !OffsetDateTime.parse(n.scheduledSendTime != null ? n.scheduledSendTime : Store.now())
                .isAfter(OffsetDateTime.now());
        n.lastUpdated = Store.now();
    }

    private Store.Notification message(Http.Request request) {
        Store.Notification n = store.notifications.get(request.longParam(1));
        if (n == null) {
            throw new Http.Fail(404, "does_not_exist", "No message " + request.param(1));
        }
        server.requireAdmin(request, n.guideId);
        return n;
    }

    private Http.Reply updateMessage(Http.Request request) {
        Store.Notification n = message(request);
        apply(n, request.jsonObject());
        return Http.Reply.json(messageJson(n, request.base()));
    }

    private Http.Reply deleteMessage(Http.Request request) {
        store.notifications.remove(message(request).id);
        return Http.Reply.empty(204);
    }

    // ------------------------------------------------------------------------------------------
    // Sessions: the guide's guidebook_event rows. JSON keys: id, guide, name {"en": text},
    // description_html {"en": html}, start_time and end_time (ISO-8601 with the guide's offset),
    // all_day, locations [ids], tracks [ids], last_updated.
    // ------------------------------------------------------------------------------------------

    private static Map<String, Object> translatable(Object text) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("en", text);
        return field;
    }

    private static String iso(Object local, Store.Guide guide) {
        return local == null ? null : LocalDateTime.parse(local.toString(), Store.LOCAL)
                .atZone(ZoneId.of(guide.timezone)).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static String local(String iso, Store.Guide guide) {
        try {
            return OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.of(guide.timezone)).toLocalDateTime().format(Store.LOCAL);
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(iso).format(Store.LOCAL);
            } catch (RuntimeException e2) {
                throw new Http.Fail(400, "invalid_input", "Times must be ISO-8601: " + iso);
            }
        }
    }

    private Map<String, Object> sessionJson(Store.Guide guide, Map<String, Object> event) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", event.get("id"));
        json.put("guide", guide.id);
        json.put("name", translatable(event.get("name")));
        json.put("description_html", translatable(event.get("description")));
        json.put("start_time", iso(event.get("startTime"), guide));
        json.put("end_time", iso(event.get("endTime"), guide));
        json.put("all_day", Store.asLong(event.get("allDay")) == 1);
        json.put("locations", Store.idList(event.get("locations")));
        json.put("tracks", Store.idList(event.get("tracks")));
        json.put("last_updated", guide.lastPublished);
        return json;
    }

    private Object[] findSession(long id) {
        for (Store.Guide guide : store.guides.values()) {
            Map<String, Object> event = guide.row("guidebook_event", id);
            if (event != null) {
                return new Object[]{guide, event};
            }
        }
        throw new Http.Fail(404, "does_not_exist", "No session " + id);
    }

    /** ?guide=ID, optionally start_date and end_date (yyyy-MM-dd, inclusive), by start time. */
    private Http.Reply sessions(Http.Request request) {
        Long guideId = request.queryLong("guide");
        if (guideId == null) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        Store.Guide guide = guide(guideId);
        server.requireAdmin(request, guide.id);
        String from = first(request, "start_date", "start_time__gte", "start");
        String to = first(request, "end_date", "start_time__lte", "end");
        String search = request.queryParam("search");
        List<Map<String, Object>> events = new ArrayList<>(guide.rows("guidebook_event"));
        events.sort((a, b) -> String.valueOf(a.get("startTime")).compareTo(String.valueOf(b.get("startTime"))));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> event : events) {
            String day = event.get("startTime") == null ? null : event.get("startTime").toString().substring(0, 10);
            if (day != null && ((from != null && day.compareTo(from.substring(0, 10)) < 0)
                    || (to != null && day.compareTo(to.substring(0, 10)) > 0))) {
                continue;
            }
            if (search != null && !(event.get("name") + " " + event.get("description")).toLowerCase().contains(search.toLowerCase())) {
                continue;
            }
            result.add(sessionJson(guide, event));
        }
        return Http.Reply.json(Http.page(request, result, PAGE_SIZE));
    }

    private static String first(Http.Request request, String... keys) {
        for (String key : keys) {
            String value = request.queryParam(key);
            if (value != null && value.length() >= 10) {
                return value;
            }
        }
        return null;
    }

    private Http.Reply session(Http.Request request) {
        Object[] found = findSession(request.longParam(1));
        Store.Guide guide = (Store.Guide) found[0];
        server.requireAdmin(request, guide.id);
        @SuppressWarnings("unchecked")
        Map<String, Object> event = (Map<String, Object>) found[1];
        return Http.Reply.json(sessionJson(guide, event));
    }

    private Http.Reply createSession(Http.Request request) {
        JsonObject body = request.jsonObject();
        if (!body.has("guide")) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        Store.Guide guide = guide(body.get("guide").getAsLong());
        server.requireAdmin(request, guide.id);
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", store.newId());
        event.put("guide_id", guide.id);
        event.put("allDay", 0L);
        event.put("addToDo", 1L);
        event.put("allowRating", 1L);
        event.put("rank", 0L);
        applySession(guide, event, body);
        if (event.get("name") == null || event.get("startTime") == null || event.get("endTime") == null) {
            throw new Http.Fail(400, "invalid_input", "name, start_time and end_time are needed");
        }
        guide.rows("guidebook_event").add(event);
        store.guideEdited(guide);
        return Http.Reply.json(201, sessionJson(guide, event));
    }

    /** A partial update: only the keys sent change (the app sends a diff). */
    private Http.Reply updateSession(Http.Request request) {
        Object[] found = findSession(request.longParam(1));
        Store.Guide guide = (Store.Guide) found[0];
        server.requireAdmin(request, guide.id);
        @SuppressWarnings("unchecked")
        Map<String, Object> event = (Map<String, Object>) found[1];
        applySession(guide, event, request.jsonObject());
        store.guideEdited(guide);
        return Http.Reply.json(sessionJson(guide, event));
    }

    private Http.Reply deleteSession(Http.Request request) {
        Object[] found = findSession(request.longParam(1));
        Store.Guide guide = (Store.Guide) found[0];
        server.requireAdmin(request, guide.id);
        long id = request.longParam(1);
        guide.rows("guidebook_event").remove(found[1]);
        guide.rows("guide_event_location").removeIf(row -> Store.asLong(row.get("event_id")) == id);
        guide.rows("guidebook_event_scheduletrack").removeIf(row -> Store.asLong(row.get("event_id")) == id);
        guide.rows("guidebook_location_metadata").removeIf(row -> "event".equals(row.get("obj_type")) && Store.asLong(row.get("obj_id")) == id);
        store.guideEdited(guide);
        return Http.Reply.empty(204);
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("en")) {
                return Store.str(object, "en");
            }
            return object.entrySet().isEmpty() ? null : object.entrySet().iterator().next().getValue().getAsString();
        }
        return element.getAsString();
    }

    private static List<Long> ids(JsonElement element) {
        List<Long> ids = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement id : element.getAsJsonArray()) {
                ids.add(id.isJsonObject() ? id.getAsJsonObject().get("id").getAsLong() : id.getAsLong());
            }
        }
        return ids;
    }

    private void applySession(Store.Guide guide, Map<String, Object> event, JsonObject body) {
        long id = Store.asLong(event.get("id"));
        if (body.has("name")) {
            String name = text(body.get("name"));
            if (name == null || name.trim().isEmpty()) {
                throw new Http.Fail(400, "invalid_input", "The name is empty");
            }
            event.put("name", name.trim());
        }
        if (body.has("description_html")) {
            event.put("description", text(body.get("description_html")));
        }
        if (body.has("start_time")) {
            event.put("startTime", local(Store.str(body, "start_time"), guide));
        }
        if (body.has("end_time")) {
            event.put("endTime", local(Store.str(body, "end_time"), guide));
        }
        if (body.has("all_day")) {
            event.put("allDay", Store.bool(body, "all_day") ? 1L : 0L);
        }
        if (event.get("startTime") != null && event.get("endTime") != null
                && event.get("endTime").toString().compareTo(event.get("startTime").toString()) < 0) {
            throw new Http.Fail(400, "invalid_input", "The session ends before it starts");
        }
        if (body.has("locations")) {
            List<Long> locations = ids(body.get("locations"));
            for (Long location : locations) {
                if (guide.row("guidebook_location", location) == null) {
                    throw new Http.Fail(400, "invalid_input", "No location " + location + " in this guide");
                }
            }
            event.put("locations", Store.joinIds(locations));
            guide.rows("guide_event_location").removeIf(row -> Store.asLong(row.get("event_id")) == id);
            guide.rows("guidebook_location_metadata").removeIf(row -> "event".equals(row.get("obj_type")) && Store.asLong(row.get("obj_id")) == id);
            for (Long location : locations) {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("id", store.newId());
                link.put("event_id", id);
                link.put("location_id", location);
                guide.rows("guide_event_location").add(link);
                Map<String, Object> meta = new LinkedHashMap<>();
                meta.put("id", store.newId());
                meta.put("obj_type", "event");
                meta.put("obj_id", id);
                meta.put("loc_id", location);
                guide.rows("guidebook_location_metadata").add(meta);
            }
        }
        if (body.has("tracks")) {
            List<Long> tracks = ids(body.get("tracks"));
            event.put("tracks", Store.joinIds(tracks));
            guide.rows("guidebook_event_scheduletrack").removeIf(row -> Store.asLong(row.get("event_id")) == id);
            for (Long track : tracks) {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("id", store.newId());
                link.put("event_id", id);
                link.put("schedule_id", track);
                guide.rows("guidebook_event_scheduletrack").add(link);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Locations: the guide's guidebook_location rows. JSON keys: id, guide, name, location_type,
    // latitude, longitude.
    // ------------------------------------------------------------------------------------------

    private static Map<String, Object> locationJson(Store.Guide guide, Map<String, Object> row) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", row.get("id"));
        json.put("guide", guide.id);
        json.put("name", row.get("name"));
        json.put("location_type", row.get("locType"));
        json.put("latitude", row.get("latitude"));
        json.put("longitude", row.get("longitude"));
        return json;
    }

    /** ?guide=ID, optionally search (or query) for names holding the text. */
    private Http.Reply locations(Http.Request request) {
        Long guideId = request.queryLong("guide");
        if (guideId == null) {
            throw new Http.Fail(400, "invalid_input", "guide is needed");
        }
        Store.Guide guide = guide(guideId);
        server.requireAdmin(request, guide.id);
        String search = request.queryParam("search") != null ? request.queryParam("search") : request.queryParam("query");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : guide.rows("guidebook_location")) {
            if (search == null || String.valueOf(row.get("name")).toLowerCase().contains(search.toLowerCase())) {
                result.add(locationJson(guide, row));
            }
        }
        return Http.Reply.json(Http.page(request, result, PAGE_SIZE));
    }

    private Http.Reply location(Http.Request request) {
        long id = request.longParam(1);
        for (Store.Guide guide : store.guides.values()) {
            Map<String, Object> row = guide.row("guidebook_location", id);
            if (row != null) {
                server.requireAdmin(request, guide.id);
                return Http.Reply.json(locationJson(guide, row));
            }
        }
        throw new Http.Fail(404, "does_not_exist", "No location " + id);
    }
}
