/* Stand-in server for the app's REST API: schedule and to-do sync, attendance, session registration, ratings, badges. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SyncApi, the attendance calls of network.AccountApi and RegisterUserManager, the event status
 * and schedule-connections calls, RegistrationApi, RateApi and IdentityApi.
 */
final class ScheduleRoutes {

    /** MyScheduleItem status values this server writes for limited sessions. */
    private static final int ITEM_REGISTERED = 1;
    private static final int ITEM_WAITLISTED = 2;
    /** RegistrationResponse status codes. */
    private static final int FULL = 1;
    private static final int CONFLICT = 2;
    private static final int REGISTERED = 3;
    private static final int WAITLISTED = 4;
    private static final int ALREADY_REGISTERED = 5;
    private static final int ALREADY_WAITLISTED = 6;
    private static final int NOT_STARTED = 7;
    private static final int ENDED = 8;

    private final StandInServer server;
    private final Store store;

    ScheduleRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        for (String kind : new String[]{"my-schedule-items", "personal-schedule-items", "todo-lists"}) {
            routes.add("GET", "/api/sync/" + kind, request -> syncDown(kind, request));
            routes.add("POST", "/api/sync/" + kind, request -> syncUp(kind, request));
        }
        routes.add("POST", "/api/attendance/(\\d+)", this::setAttendance);
        routes.add("GET", "/api/attendance/(\\d+)", this::attendance);
        routes.add("POST", "/api/attendance/(\\d+)/register", this::registerAttendee);
        routes.add("GET", "/api/attendance/(\\d+)/register", this::attendeeRegistration);
        routes.add("GET", "/api/events/(\\d+)/status", this::eventStatus);
        routes.add("GET", "/api/guides/(\\d+)/schedule-connections", this::scheduleConnections);
        routes.add("POST", "/service/v2/register-for-session", this::registerForSession);
        routes.add("GET", "/api/ratings/([^/]+)", this::ratings);
        routes.add("POST", "/api/ratings/([^/]+)", this::rate);
        routes.add("POST", "/api/enrich-qr-attendee", this::enrichBadge);
    }

    // ------------------------------------------------------------------------------------------
    // Sync: each item is kept per user under its key; newer "edited" wins; versions only grow.
    // ------------------------------------------------------------------------------------------

    private static String keyOf(String kind, JsonObject item) {
        if ("todo-lists".equals(kind)) {
            JsonObject list = item.has("list") && item.get("list").isJsonObject() ? item.getAsJsonObject("list") : null;
            return list != null ? Store.str(list, "id") : null;
        }
        if ("personal-schedule-items".equals(kind) && Store.str(item, "client_id") != null) {
            return Store.str(item, "client_id");
        }
        return Store.str(item, "id");
    }

    private static long editedOf(String kind, JsonObject item) {
        JsonObject holder = "todo-lists".equals(kind) && item.has("list") && item.get("list").isJsonObject()
                ? item.getAsJsonObject("list") : item;
        long edited = holder.has("edited") && !holder.get("edited").isJsonNull() ? holder.get("edited").getAsLong() : 0;
        if ("todo-lists".equals(kind)) {
            // A change to any part of the list counts.
            for (JsonElement element : Store.array(item, "items")) {
                for (String part : new String[]{"item", "content", "rank"}) {
                    JsonObject o = element.getAsJsonObject();
                    if (o.has(part) && o.get(part).isJsonObject() && o.getAsJsonObject(part).has("edited")
                            && !o.getAsJsonObject(part).get("edited").isJsonNull()) {
                        edited = Math.max(edited, o.getAsJsonObject(part).get("edited").getAsLong());
                    }
                }
            }
        }
        return edited;
    }

    private Map<String, Store.SyncItem> items(String kind, Store.User user) {
        return store.sync.computeIfAbsent(kind, k -> new LinkedHashMap<>()).computeIfAbsent(user.id, id -> new LinkedHashMap<>());
    }

    private Http.Reply syncDown(String kind, Http.Request request) {
        Store.User user = server.requireUser(request);
        Long since = request.queryLong("since");
        List<JsonObject> results = new ArrayList<>();
        for (Store.SyncItem item : items(kind, user).values()) {
            if (since == null || item.version > since) {
                results.add(item.item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("results", results);
        body.put("version", store.syncVersion);
        return Http.Reply.json(body);
    }

    private Http.Reply syncUp(String kind, Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonElement body = request.json();
        if (!body.isJsonArray()) {
            throw new Http.Fail(400, "invalid_input", "Expected a list");
        }
        List<JsonObject> stored = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            String key = keyOf(kind, item);
            if (key == null) {
                throw new Http.Fail(400, "invalid_input", "An item has no id");
            }
            JsonObject kept = putSyncItem(kind, user, key, item);
            stored.add(kept);
            if ("my-schedule-items".equals(kind)) {
                leaveHiddenSession(user, kept);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("results", stored);
        reply.put("version", store.syncVersion);
        return Http.Reply.json(reply);
    }

    /** A limited session removed from the user's schedule (hidden) gives up their place. */
    private void leaveHiddenSession(Store.User user, JsonObject item) {
        if (!Store.bool(item, "hidden") || !item.has("id") || item.get("id").isJsonNull()) {
            return;
        }
        long eventId = item.get("id").getAsLong();
        for (Store.Guide guide : store.guides.values()) {
            if (guide.row("guidebook_event", eventId) != null) {
                unregister(guide, eventId, user);
            }
        }
    }

    private JsonObject putSyncItem(String kind, Store.User user, String key, JsonObject item) {
        Map<String, Store.SyncItem> items = items(kind, user);
        Store.SyncItem current = items.get(key);
        long edited = editedOf(kind, item);
        if (current != null && current.edited > edited) {
            return current.item; // the server's copy is newer
        }
        Store.SyncItem updated = new Store.SyncItem();
        updated.item = item.deepCopy();
        updated.edited = edited;
        updated.version = ++store.syncVersion;
        items.put(key, updated);
        return updated.item;
    }

    // ------------------------------------------------------------------------------------------
    // Attendance
    // ------------------------------------------------------------------------------------------

    private Http.Reply setAttendance(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        String attending = request.queryParam("attending");
        if (attending == null) {
            throw new Http.Fail(400, "invalid_input", "attending=true or false is needed");
        }
        if (Boolean.parseBoolean(attending)) {
            user.attending.add(guide.id);
        } else {
            user.attending.remove(guide.id);
        }
        return Http.Reply.json(new LinkedHashMap<String, Object>());
    }

    private Http.Reply attendance(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("attending", user.attending.contains(guide.id));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        return Http.Reply.json(body);
    }

    private Map<String, Object> registrationJson(Store.Guide guide, Store.User user) {
        long attendeeId = guide.attendeeIds.get(user.id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("attendee_id", attendeeId);
        // The payload the app's IdentityScanParser reads: i = attendee id, ii = import id (here
        // the badge's signature), f and l = the names.
        String badge = "att:" + guide.id + ":" + attendeeId;
        json.put("qr_badge", "i=" + attendeeId + "&ii=" + guide.id + "-" + store.tokens.mac(badge)
                + "&f=" + Http.encode(user.firstName) + "&l=" + Http.encode(user.lastName));
        json.put("consent_required", "1".equals(guide.options.get("consentRequired")));
        return json;
    }

    /** Makes the user an attendee of the guide, with a QR badge; checking in is its own call. */
    private Http.Reply registerAttendee(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        if (!guide.attendeeIds.containsKey(user.id)) {
            guide.attendeeIds.put(user.id, store.newId());
        }
        return Http.Reply.json(registrationJson(guide, user));
    }

    private Http.Reply attendeeRegistration(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        if (!guide.attendeeIds.containsKey(user.id)) {
            throw new Http.Fail(404, "does_not_exist", "Not registered for this guide");
        }
        return Http.Reply.json(registrationJson(guide, user));
    }

    /** Reads a badge made by registrationJson; null when it is not one of ours. */
    private Object[] readBadge(String badge) {
        if (badge == null) {
            return null;
        }
        Map<String, String> fields = Http.parseQuery(badge);
        String[] parts = fields.getOrDefault("ii", "").split("-", 2);
        if (parts.length != 2 || !parts[0].matches("\\d+") || fields.get("i") == null || !fields.get("i").matches("\\d+")) {
            return null;
        }
        String signed = "att:" + parts[0] + ":" + fields.get("i");
        if (!store.tokens.mac(signed).equals(parts[1])) {
            return null;
        }
        Store.Guide guide = store.guides.get(Long.parseLong(parts[0]));
        if (guide == null) {
            return null;
        }
        long attendeeId = Long.parseLong(fields.get("i"));
        for (Map.Entry<Long, Long> entry : guide.attendeeIds.entrySet()) {
            if (entry.getValue() == attendeeId) {
                return new Object[]{guide, store.users.get(entry.getKey()), attendeeId};
            }
        }
        return null;
    }

    /** EnrichedScanResult for a scanned badge, with the connection state seen by the scanner. */
    private Http.Reply enrichBadge(Http.Request request) {
        Store.User scanner = server.requireUser(request);
        Object[] badge = readBadge(Store.str(request.jsonObject(), "qr_badge"));
        if (badge == null) {
            throw new Http.Fail(404, "does_not_exist", "Unknown badge");
        }
        Store.User owner = (Store.User) badge[1];
        String state = "not_connected";
        Long invitationId = null;
        if (owner.id == scanner.id) {
            state = "self";
        } else if (store.connected(owner.id, scanner.id)) {
            state = "connected";
        } else {
            for (Store.Invitation invitation : store.invitations.values()) {
                if (invitation.inviter == scanner.id && invitation.invitee == owner.id) {
                    state = "outbound";
                    invitationId = invitation.id;
                } else if (invitation.inviter == owner.id && invitation.invitee == scanner.id) {
                    state = "inbound";
                    invitationId = invitation.id;
                }
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("legacy_user_id", owner.legacyId);
        json.put("attendee_id", badge[2]);
        json.put("account_id", owner.id);
        json.put("first_name", owner.firstName);
        json.put("last_name", owner.lastName);
        json.put("avatar", request.base() + owner.avatarPath);
        json.put("connection_state", state);
        json.put("invitation_id", invitationId);
        json.put("import_id", null);
        return Http.Reply.json(json);
    }

    // ------------------------------------------------------------------------------------------
    // Limited sessions
    // ------------------------------------------------------------------------------------------

    private Store.Guide guideOfEvent(long eventId) {
        for (Store.Guide guide : store.guides.values()) {
            if (guide.row("guidebook_event", eventId) != null) {
                return guide;
            }
        }
        throw new Http.Fail(404, "does_not_exist", "No session " + eventId);
    }

    /**
     * A session's live registration numbers (EventLimitedSync: the class is not in the app yet;
     * both snake_case and camelCase keys are sent).
     */
    private Map<String, Object> eventStatusJson(Store.Guide guide, Map<String, Object> event, List<String> connections) {
        long id = Store.asLong(event.get("id"));
        Object capacity = event.get("maxCapacity");
        int registered = guide.registered.getOrDefault(id, new ArrayList<>()).size();
        boolean waitlist = Store.asLong(event.get("waitlist")) == 1;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("max_capacity", capacity);
        json.put("registered_users", registered);
        json.put("waitlist", waitlist);
        json.put("waitlisted_users", guide.waitlisted.getOrDefault(id, new ArrayList<>()).size());
        json.put("connections_attending_event", connections);
        json.put("maxCapacity", capacity);
        json.put("registeredUsers", registered);
        json.put("connectionsAttendingEvent", connections);
        return json;
    }

    private Http.Reply eventStatus(Http.Request request) {
        long eventId = request.longParam(1);
        Store.Guide guide = guideOfEvent(eventId);
        return Http.Reply.json(eventStatusJson(guide, guide.row("guidebook_event", eventId), null));
    }

    /**
     * For each session of the guide: its numbers and which of the user's connections have it in
     * their schedule, as {"data": {"events": [...]}}.
     */
    private Http.Reply scheduleConnections(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : guide.rows("guidebook_event")) {
            long id = Store.asLong(event.get("id"));
            List<String> attending = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (other.id != user.id && store.connected(user.id, other.id) && hasInSchedule(other, guide, id)) {
                    attending.add(other.legacyId);
                }
            }
            boolean limited = event.get("maxCapacity") != null && Store.asLong(event.get("maxCapacity")) > 0;
            if (limited || !attending.isEmpty()) {
                events.add(eventStatusJson(guide, event, attending));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("events", events);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        return Http.Reply.json(body);
    }

    private boolean hasInSchedule(Store.User user, Store.Guide guide, long eventId) {
        if (guide.registered.getOrDefault(eventId, new ArrayList<>()).contains(user.id)) {
            return true;
        }
        Map<Long, Map<String, Store.SyncItem>> byUser = store.sync.get("my-schedule-items");
        Store.SyncItem item = byUser == null || byUser.get(user.id) == null ? null : byUser.get(user.id).get(String.valueOf(eventId));
        return item != null && !Store.bool(item.item, "hidden");
    }

    private static Long firstLong(JsonObject body, String... keys) {
        for (String key : keys) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                try {
                    return body.get(key).getAsLong();
                } catch (RuntimeException ignored) {
                    // not a number; try the next key
                }
            }
        }
        return null;
    }

    /**
     * Registers the user for a limited session (RegistrationBody: session_id, product_identifier,
     * waitlist, override_conflict). A full session answers FULL unless "waitlist" asks to join its
     * waitlist; an overlapping registration answers CONFLICT unless "override_conflict" is set.
     * "action": "unregister" removes the registration (the app also unregisters by hiding the
     * session in its synced schedule; see syncUp).
     */
    private Http.Reply registerForSession(Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonObject body = request.jsonObject();
        Long eventId = firstLong(body, "session_id", "event_id", "id");
        if (eventId == null) {
            throw new Http.Fail(400, "invalid_input", "session_id is needed");
        }
        Store.Guide guide = guideOfEvent(eventId);
        Map<String, Object> event = guide.row("guidebook_event", eventId);
        List<Long> registered = guide.registered.computeIfAbsent(eventId, id -> new ArrayList<>());
        List<Long> waitlisted = guide.waitlisted.computeIfAbsent(eventId, id -> new ArrayList<>());
        String action = Store.str(body, "action");
        boolean remove = "unregister".equalsIgnoreCase(action);
        boolean joinWaitlist = Store.bool(body, "waitlist");
        boolean overrideConflict = Store.bool(body, "override_conflict");

        Map<String, Object> reply = new LinkedHashMap<>();
        if (remove) {
            if (!unregister(guide, eventId, user)) {
                throw new Http.Fail(404, "does_not_exist", "Not registered for this session");
            }
            reply.put("status_code", 0);
            reply.put("gears_schedule_item", scheduleItem(user, guide, eventId, ITEM_REGISTERED, true));
            return Http.Reply.json(reply);
        }

        int status;
        LocalDateTime now = LocalDateTime.now(ZoneId.of(guide.timezone));
        Object opens = event.get("registrationStartTime");
        Object ends = event.get("endTime");
        Map<String, Object> conflict = overrideConflict ? null : conflicting(guide, event, user);
        if (registered.contains(user.id)) {
            status = ALREADY_REGISTERED;
        } else if (waitlisted.contains(user.id)) {
            status = ALREADY_WAITLISTED;
        } else if (opens != null && LocalDateTime.parse(opens.toString(), Store.LOCAL).isAfter(now)) {
            status = NOT_STARTED;
        } else if (ends != null && LocalDateTime.parse(ends.toString(), Store.LOCAL).isBefore(now)) {
            status = ENDED;
        } else if (conflict != null) {
            status = CONFLICT;
            reply.put("conflicting_session", conflict);
        } else if (hasRoom(event, registered)) {
            registered.add(user.id);
            status = REGISTERED;
        } else if (joinWaitlist && Store.asLong(event.get("waitlist")) == 1) {
            waitlisted.add(user.id);
            status = WAITLISTED;
        } else {
            status = FULL;
        }
        updateCount(event, registered);
        reply.put("status_code", status);
        if (status == REGISTERED || status == WAITLISTED || status == ALREADY_REGISTERED || status == ALREADY_WAITLISTED) {
            boolean onWaitlist = status == WAITLISTED || status == ALREADY_WAITLISTED;
            reply.put("gears_schedule_item", scheduleItem(user, guide, eventId, onWaitlist ? ITEM_WAITLISTED : ITEM_REGISTERED, false));
        }
        return Http.Reply.json(reply);
    }

    /** Takes the user off the session, moving the first on the waitlist up; false if not on it. */
    private boolean unregister(Store.Guide guide, long eventId, Store.User user) {
        List<Long> registered = guide.registered.computeIfAbsent(eventId, id -> new ArrayList<>());
        List<Long> waitlisted = guide.waitlisted.computeIfAbsent(eventId, id -> new ArrayList<>());
        boolean was = registered.remove(user.id) | waitlisted.remove(user.id);
        Map<String, Object> event = guide.row("guidebook_event", eventId);
        if (was && !waitlisted.isEmpty() && hasRoom(event, registered)) {
            registered.add(waitlisted.remove(0));
        }
        updateCount(event, registered);
        return was;
    }

    private static boolean hasRoom(Map<String, Object> event, List<Long> registered) {
        Object capacity = event.get("maxCapacity");
        return capacity == null || Store.asLong(capacity) <= 0 || registered.size() < Store.asLong(capacity);
    }

    private static void updateCount(Map<String, Object> event, List<Long> registered) {
        event.put("registeredAttendees", (long) registered.size());
    }

    /** Another limited session the user is registered for that overlaps this one. */
    private Map<String, Object> conflicting(Store.Guide guide, Map<String, Object> event, Store.User user) {
        if (event.get("startTime") == null || event.get("endTime") == null) {
            return null;
        }
        LocalDateTime start = LocalDateTime.parse(event.get("startTime").toString(), Store.LOCAL);
        LocalDateTime end = LocalDateTime.parse(event.get("endTime").toString(), Store.LOCAL);
        for (Map.Entry<Long, List<Long>> entry : guide.registered.entrySet()) {
            Map<String, Object> other = guide.row("guidebook_event", entry.getKey());
            if (other == null || other == event || !entry.getValue().contains(user.id)
                    || other.get("startTime") == null || other.get("endTime") == null) {
                continue;
            }
            LocalDateTime otherStart = LocalDateTime.parse(other.get("startTime").toString(), Store.LOCAL);
            LocalDateTime otherEnd = LocalDateTime.parse(other.get("endTime").toString(), Store.LOCAL);
            if (otherStart.isBefore(end) && start.isBefore(otherEnd)) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", entry.getKey());
                json.put("name", other.get("name"));
                json.put("start_time", other.get("startTime"));
                json.put("end_time", other.get("endTime"));
                return json;
            }
        }
        return null;
    }

    /** The schedule item the registration adds (MyScheduleItemSerializer's keys), synced too. */
    private JsonObject scheduleItem(Store.User user, Store.Guide guide, long eventId, int status, boolean hidden) {
        long now = System.currentTimeMillis();
        JsonObject item = new JsonObject();
        item.addProperty("id", eventId);
        item.addProperty("guide_id", guide.id);
        item.addProperty("product_identifier", guide.productIdentifier);
        item.addProperty("status", status);
        item.addProperty("source", 2);
        item.addProperty("prior", (Number) null);
        item.addProperty("hidden", hidden);
        item.addProperty("edited", now);
        item.addProperty("received", now);
        return putSyncItem("my-schedule-items", user, String.valueOf(eventId), item);
    }

    // ------------------------------------------------------------------------------------------
    // Ratings
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> ratingsJson(String key) {
        Map<Long, Integer> byUser = store.ratings.getOrDefault(key, new LinkedHashMap<>());
        int sum = 0;
        for (int rating : byUser.values()) {
            sum += rating;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("num_ratings", byUser.size());
        json.put("ratings_sum", sum);
        return json;
    }

    private Http.Reply ratings(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        String key = guide.id + ":" + request.queryParam("content_type") + ":" + request.queryParam("object_id");
        return Http.Reply.json(ratingsJson(key));
    }

    /** One rating per user and object, 1 to 5; rating again replaces it. */
    private Http.Reply rate(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        Map<String, String> form = request.form();
        int rating;
        try {
            rating = Integer.parseInt(form.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            throw new Http.Fail(400, "invalid_input", "rating must be 1 to 5");
        }
        if (rating < 1 || rating > 5) {
            throw new Http.Fail(400, "invalid_input", "rating must be 1 to 5");
        }
        String key = guide.id + ":" + form.get("content_type") + ":" + form.get("object_id");
        store.ratings.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(user.id, rating);
        return Http.Reply.json(ratingsJson(key));
    }
}
