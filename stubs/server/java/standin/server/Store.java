/* Stand-in server for the app's REST API: the in-memory data, seeded from seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Everything the server knows, kept in memory. The seed file gives spaces, categories, users,
 * guides (with the rows of their bundle tables), feed posts, messages and connections; the routes
 * change it as the app calls them. All access goes through the one lock the server holds per
 * request.
 */
final class Store {

    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Tokens tokens;
    /** The day guide day offsets in the seed count from. */
    final LocalDate today;

    final Map<String, Space> spaces = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Guide> guides = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Photo> photos = new LinkedHashMap<>();
    final Map<Long, Notification> notifications = new LinkedHashMap<>();
    final Map<Long, Connection> connections = new LinkedHashMap<>();
    final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    /** Likes by user id, then by "content type:object id". */
    final Map<Long, Map<String, Like>> likes = new LinkedHashMap<>();
    /** Activity feed events by the user they are for. */
    final Map<Long, List<Map<String, Object>>> activity = new LinkedHashMap<>();
    /** Ratings: "guide:content type:object id" to user id to rating. */
    final Map<String, Map<Long, Integer>> ratings = new LinkedHashMap<>();
    /** Synced collections: kind ("my-schedule-items", ...) to user id to key to item. */
    final Map<String, Map<Long, Map<String, SyncItem>>> sync = new LinkedHashMap<>();
    long syncVersion = 0;
    /** Analytics events as posted. */
    final List<JsonObject> metrics = new ArrayList<>();
    /** Reports of comments and photos. */
    final List<Map<String, Object>> reports = new ArrayList<>();
    /** Deferred downloads: "ip|user agent" to product identifier. */
    final Map<String, String> deferredDownloads = new LinkedHashMap<>();
    /** Password reset tokens by email. */
    final Map<String, String> passwordResets = new LinkedHashMap<>();
    /** Uploaded files served under /media/upload/. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Revoked token ids (sign out). */
    final Set<String> revoked = new LinkedHashSet<>();

    private long nextId = 1000;

    Store(JsonObject seed, LocalDate today, byte[] secret) {
        this.tokens = new Tokens(secret);
        this.today = today;
        load(seed);
    }

    long newId() {
        return ++nextId;
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    // ------------------------------------------------------------------------------------------
    // Entities
    // ------------------------------------------------------------------------------------------

    static final class Space {
        long id;
        String uid;
        String name;
        String description;
        Long owner;
        String parent;
        boolean useGoogleMaps;
        String ssoUrl;
        boolean gatedSso;
        String lastUpdated;
        JsonObject theme;
    }

    static final class Category {
        int id;
        String space;
        String name;
        boolean tintable;
        List<Long> guides = new ArrayList<>();
    }

    static final class LinkedAccount {
        String provider;
        String externalId;

        LinkedAccount(String provider, String externalId) {
            this.provider = provider;
            this.externalId = externalId;
        }
    }

    static final class User {
        long id;
        String legacyId;
        String email;
        String passwordHash;
        String firstName;
        String lastName;
        String gender;
        String headline;
        String phoneNumber;
        String avatarPath;
        String company;
        String position;
        String contactEmail;
        String website;
        String updated;
        boolean passwordChangeNeeded;
        List<LinkedAccount> accounts = new ArrayList<>();
        Set<Long> adminOf = new LinkedHashSet<>();
        Set<Long> attending = new LinkedHashSet<>();
        /** Guides unlocked with a passphrase while signed in. */
        Set<Long> redeemed = new LinkedHashSet<>();
    }

    static final class Guide {
        long id;
        String productIdentifier;
        String name;
        String shortName;
        String descriptionHtml;
        String timezone;
        Integer startDay;
        int days;
        boolean inviteOnly;
        boolean loginRequired;
        boolean preview;
        String passphrase;
        List<String> spaces = new ArrayList<>();
        long ownerId;
        String serviceLevel;
        String publishStatus;
        int guideVersion;
        int bundleVersion;
        String lastPublished;
        JsonObject venue;
        Map<String, String> options = new LinkedHashMap<>();
        List<Map<String, Object>> menu = new ArrayList<>();
        /** Bundle table rows by table name, as they go into guide.db. */
        Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
        /** Devices (X-GB-UID) that unlocked the guide with its passphrase. */
        Set<String> redeemedDevices = new LinkedHashSet<>();
        /** Registrations to limited sessions: event id to user ids (registered, then waitlisted). */
        Map<Long, List<Long>> registered = new LinkedHashMap<>();
        Map<Long, List<Long>> waitlisted = new LinkedHashMap<>();
        /** Attendee records made by api/attendance/{id}/register/: user id to attendee id. */
        Map<Long, Long> attendeeIds = new LinkedHashMap<>();

        LocalDate startDate(LocalDate today) {
            return startDay == null ? null : today.plusDays(startDay);
        }

        List<Map<String, Object>> rows(String table) {
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }

        Map<String, Object> row(String table, long id) {
            for (Map<String, Object> row : rows(table)) {
                if (asLong(row.get("id")) == id) {
                    return row;
                }
            }
            return null;
        }
    }

    static final class Comment {
        long id;
        long guideId;
        long authorId;
        String text;
        /** What the comment is about: null for a plain post, else a content type and object id. */
        String contentType;
        Long objectId;
        Long photoId;
        Map<String, Object> tags;
        String uuid;
        String createdAt;
        String lastUpdated;
    }

    static final class Photo {
        long id;
        long guideId;
        int albumId;
        long userId;
        String caption;
        String file;
        int width;
        int height;
        String createdAt;
        Map<String, Object> tags;
    }

    static final class Notification {
        long id;
        long guideId;
        /** The guide's inbox the message goes to (the "i" of its Messages menu item). */
        Long inbox;
        String uuid;
        String title;
        String message;
        String gbUrl;
        boolean push;
        boolean pushSent;
        String scheduledSendTime;
        String createdAt;
        String lastUpdated;
    }

    static final class Connection {
        long id;
        long user1;
        long user2;
        long guideId;
        String method;
    }

    static final class Invitation {
        long id;
        long inviter;
        long invitee;
        long guideId;
        String method;
    }

    static final class Like {
        long id;
        long userId;
        String contentType;
        long objectId;
        long edited;
        boolean hidden;
    }

    static final class SyncItem {
        long version;
        long edited;
        JsonObject item;
    }

    // ------------------------------------------------------------------------------------------
    // Seed
    // ------------------------------------------------------------------------------------------

    private void load(JsonObject seed) {
        for (JsonElement element : array(seed, "spaces")) {
            JsonObject o = element.getAsJsonObject();
            Space space = new Space();
            space.id = o.get("id").getAsLong();
            space.uid = str(o, "uid");
            space.name = str(o, "name");
            space.description = str(o, "description");
            space.owner = o.has("owner") ? o.get("owner").getAsLong() : null;
            space.parent = str(o, "parent");
            space.useGoogleMaps = bool(o, "use_google_maps");
            space.ssoUrl = str(o, "sso_url");
            space.gatedSso = bool(o, "is_gated_sso");
            space.lastUpdated = str(o, "last_updated");
            space.theme = o.has("theme") ? o.getAsJsonObject("theme") : null;
            spaces.put(space.uid, space);
        }
        for (JsonElement element : array(seed, "categories")) {
            JsonObject o = element.getAsJsonObject();
            Category category = new Category();
            category.id = o.get("id").getAsInt();
            category.space = str(o, "space");
            category.name = str(o, "name");
            category.tintable = bool(o, "tintable");
            for (JsonElement id : array(o, "guides")) {
                category.guides.add(id.getAsLong());
            }
            categories.put(category.id, category);
        }
        for (JsonElement element : array(seed, "users")) {
            JsonObject o = element.getAsJsonObject();
            User user = new User();
            user.id = o.get("id").getAsLong();
            user.legacyId = o.has("legacy_id") ? str(o, "legacy_id") : "u" + user.id;
            user.email = str(o, "email");
            user.passwordHash = tokens.hashPassword(str(o, "password"));
            user.firstName = str(o, "first_name");
            user.lastName = str(o, "last_name");
            user.gender = str(o, "gender");
            user.headline = str(o, "headline");
            user.phoneNumber = str(o, "phone_number");
            user.company = str(o, "company");
            user.position = str(o, "position");
            user.contactEmail = str(o, "contact_email");
            user.website = str(o, "website");
            user.updated = now();
            user.avatarPath = "/media/generated/avatar-" + user.id + "-128x128.png";
            for (JsonElement account : array(o, "linked_accounts")) {
                JsonObject a = account.getAsJsonObject();
                user.accounts.add(new LinkedAccount(str(a, "provider"), str(a, "external_id")));
            }
            for (JsonElement id : array(o, "admin_of")) {
                user.adminOf.add(id.getAsLong());
            }
            for (JsonElement id : array(o, "attending")) {
                user.attending.add(id.getAsLong());
            }
            users.put(user.id, user);
        }
        for (JsonElement element : array(seed, "guides")) {
            loadGuide(element.getAsJsonObject());
        }
        for (JsonElement element : array(seed, "posts")) {
            JsonObject o = element.getAsJsonObject();
            Comment comment = new Comment();
            comment.id = o.get("id").getAsLong();
            comment.guideId = o.get("guide").getAsLong();
            comment.authorId = o.get("author").getAsLong();
            comment.text = str(o, "text");
            comment.contentType = str(o, "content_type");
            comment.objectId = o.has("object_id") ? o.get("object_id").getAsLong() : null;
            comment.uuid = tokens.randomId();
            comment.createdAt = hoursAgo(o.has("hours_ago") ? o.get("hours_ago").getAsInt() : 1);
            comment.lastUpdated = comment.createdAt;
            comments.put(comment.id, comment);
            for (JsonElement liker : array(o, "liked_by")) {
                putLike(liker.getAsLong(), "comment.comment", comment.id, System.currentTimeMillis(), false);
            }
        }
        for (JsonElement element : array(seed, "messages")) {
            JsonObject o = element.getAsJsonObject();
            Notification n = new Notification();
            n.id = o.get("id").getAsLong();
            n.guideId = o.get("guide").getAsLong();
            n.inbox = o.has("inbox") ? o.get("inbox").getAsLong() : null;
            n.uuid = tokens.randomId();
            n.title = str(o, "title");
            n.message = str(o, "message");
            n.gbUrl = str(o, "gb_url");
            n.push = bool(o, "is_push_notification");
            n.pushSent = n.push;
            n.scheduledSendTime = hoursAgo(o.has("hours_ago") ? o.get("hours_ago").getAsInt() : 1);
            n.createdAt = n.scheduledSendTime;
            n.lastUpdated = n.scheduledSendTime;
            notifications.put(n.id, n);
        }
        for (JsonElement element : array(seed, "connections")) {
            JsonObject o = element.getAsJsonObject();
            Connection c = new Connection();
            c.id = o.get("id").getAsLong();
            c.user1 = o.get("user1").getAsLong();
            c.user2 = o.get("user2").getAsLong();
            c.guideId = o.get("guide").getAsLong();
            c.method = "seed";
            connections.put(c.id, c);
        }
        for (JsonElement element : array(seed, "invitations")) {
            JsonObject o = element.getAsJsonObject();
            Invitation i = new Invitation();
            i.id = o.get("id").getAsLong();
            i.inviter = o.get("inviter").getAsLong();
            i.invitee = o.get("invitee").getAsLong();
            i.guideId = o.get("guide").getAsLong();
            i.method = "seed";
            invitations.put(i.id, i);
        }
    }

    private void loadGuide(JsonObject o) {
        Guide guide = new Guide();
        guide.id = o.get("id").getAsLong();
        guide.productIdentifier = str(o, "product_identifier");
        guide.name = str(o, "name");
        guide.shortName = str(o, "short_name");
        guide.descriptionHtml = str(o, "description_html");
        guide.timezone = str(o, "timezone");
        guide.startDay = o.has("start_day") ? o.get("start_day").getAsInt() : null;
        guide.days = o.has("days") ? o.get("days").getAsInt() : 1;
        guide.inviteOnly = bool(o, "invite_only");
        guide.loginRequired = bool(o, "login_required");
        guide.preview = bool(o, "is_preview");
        guide.passphrase = str(o, "passphrase");
        for (JsonElement space : array(o, "spaces")) {
            guide.spaces.add(space.getAsString());
        }
        guide.ownerId = o.get("owner").getAsLong();
        guide.serviceLevel = str(o, "service_level");
        guide.publishStatus = "Published";
        guide.guideVersion = o.get("guide_version").getAsInt();
        guide.bundleVersion = o.get("bundle_version").getAsInt();
        guide.lastPublished = now();
        guide.venue = o.getAsJsonObject("venue");
        if (o.has("options")) {
            for (Map.Entry<String, JsonElement> option : o.getAsJsonObject("options").entrySet()) {
                guide.options.put(option.getKey(), option.getValue().getAsString());
            }
        }
        for (JsonElement item : array(o, "menu")) {
            guide.menu.add(toRow(item.getAsJsonObject(), guide));
        }
        if (o.has("tables")) {
            for (Map.Entry<String, JsonElement> table : o.getAsJsonObject("tables").entrySet()) {
                List<Map<String, Object>> rows = guide.rows(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(toRow(row.getAsJsonObject(), guide));
                }
            }
        }
        guides.put(guide.id, guide);
    }

    /**
     * A seeded row with plain Java values. Text of the form "@N HH:MM" is a time on day N of the
     * guide (day 1 is its first day), written as the app's local "yyyy-MM-dd HH:mm:ss".
     */
    private Map<String, Object> toRow(JsonObject object, Guide guide) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            row.put(entry.getKey(), value(entry.getValue(), guide));
        }
        return row;
    }

    private Object value(JsonElement element, Guide guide) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 1L : 0L;
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            if (number == Math.rint(number) && Math.abs(number) < 1e15) {
                return (long) number;
            }
            return number;
        }
        String text = primitive.getAsString();
        if (text.matches("@\\d+ \\d{2}:\\d{2}") && guide.startDay != null) {
            int day = Integer.parseInt(text.substring(1, text.indexOf(' ')));
            String time = text.substring(text.indexOf(' ') + 1);
            return guide.startDate(today).plusDays(day - 1L) + " " + time + ":00";
        }
        return text;
    }

    private String hoursAgo(int hours) {
        return ZonedDateTime.now(ZoneOffset.UTC).minusHours(hours).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    // ------------------------------------------------------------------------------------------
    // Lookups and shared rules
    // ------------------------------------------------------------------------------------------

    Guide guideByProductIdentifier(String productIdentifier) {
        for (Guide guide : guides.values()) {
            if (guide.productIdentifier.equals(productIdentifier)) {
                return guide;
            }
        }
        return null;
    }

    /** A guide by product identifier or numeric id (the app uses both in paths). */
    Guide findGuide(String key) {
        Guide guide = guideByProductIdentifier(key);
        if (guide == null && key.matches("\\d+")) {
            guide = guides.get(Long.parseLong(key));
        }
        if (guide == null) {
            throw new Http.Fail(404, "does_not_exist", "No guide " + key);
        }
        return guide;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User userByLegacyId(String legacyId) {
        for (User user : users.values()) {
            if (user.legacyId.equals(legacyId)) {
                return user;
            }
        }
        return null;
    }

    /** Whether a device or user may see and download the guide. */
    boolean canAccess(Guide guide, String device, User user) {
        if (!guide.inviteOnly) {
            return true;
        }
        if (device != null && guide.redeemedDevices.contains(device)) {
            return true;
        }
        return user != null && (user.redeemed.contains(guide.id) || user.adminOf.contains(guide.id)
                || user.attending.contains(guide.id));
    }

    boolean connected(long a, long b) {
        for (Connection c : connections.values()) {
            if ((c.user1 == a && c.user2 == b) || (c.user1 == b && c.user2 == a)) {
                return true;
            }
        }
        return false;
    }

    Like putLike(long userId, String contentType, long objectId, long edited, boolean hidden) {
        Map<String, Like> mine = likes.computeIfAbsent(userId, id -> new LinkedHashMap<>());
        String key = contentType + ":" + objectId;
        Like like = mine.get(key);
        if (like == null) {
            like = new Like();
            like.id = newId();
            like.userId = userId;
            like.contentType = contentType;
            like.objectId = objectId;
            mine.put(key, like);
        } else if (edited < like.edited) {
            return like; // an older change loses
        }
        like.edited = edited;
        like.hidden = hidden;
        return like;
    }

    int likeCount(String contentType, long objectId) {
        int count = 0;
        for (Map<String, Like> mine : likes.values()) {
            Like like = mine.get(contentType + ":" + objectId);
            if (like != null && !like.hidden) {
                count++;
            }
        }
        return count;
    }

    boolean liked(User user, String contentType, long objectId) {
        if (user == null) {
            return false;
        }
        Like like = likes.getOrDefault(user.id, new LinkedHashMap<>()).get(contentType + ":" + objectId);
        return like != null && !like.hidden;
    }

    void addActivity(long forUser, User actor, String eventType, Guide guide, String contentType, long objectId, String base) {
        if (actor != null && actor.id == forUser) {
            return;
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("document_token", tokens.randomId());
        event.put("event_type", eventType);
        event.put("time", now());
        event.put("read", false);
        event.put("content_type", contentType);
        event.put("object_id", objectId);
        event.put("guide_id", guide.id);
        event.put("guide_name", guide.name);
        event.put("user_first_name", actor != null ? actor.firstName : null);
        event.put("user_last_name", actor != null ? actor.lastName : null);
        event.put("user_avatar", actor != null ? base + actor.avatarPath : null);
        activity.computeIfAbsent(forUser, id -> new ArrayList<>()).add(0, event);
    }

    /** Marks a guide as changed since its last publish. */
    void guideEdited(Guide guide) {
        guide.publishStatus = "Updates Pending";
    }

    // ------------------------------------------------------------------------------------------
    // JSON views (field names as the app's model classes read them)
    // ------------------------------------------------------------------------------------------

    /** Square renditions of one picture, one per size. */
    static List<Map<String, Object>> squareImages(String base, String name, int... sizes) {
        List<Map<String, Object>> set = new ArrayList<>();
        for (int size : sizes) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("width", size);
            image.put("height", size);
            image.put("url", base + "/media/generated/" + name + "-" + size + "x" + size + ".png");
            set.add(image);
        }
        return set;
    }

    /** One width x height rendition. */
    static List<Map<String, Object>> imageSet(String base, String name, int width, int height) {
        List<Map<String, Object>> set = new ArrayList<>();
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("width", width);
        image.put("height", height);
        image.put("url", base + "/media/generated/" + name + "-" + width + "x" + height + ".png");
        set.add(image);
        return set;
    }

    /** com.sydato.models.User. */
    Map<String, Object> userJson(User user, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("idLegacy", user.legacyId);
        json.put("firstName", user.firstName);
        json.put("lastName", user.lastName);
        json.put("avatar", base + user.avatarPath);
        json.put("cover", base + "/media/generated/cover-" + user.id + "-640x240.png");
        json.put("gender", user.gender);
        json.put("email", user.email);
        json.put("headline", user.headline);
        json.put("phoneNumber", user.phoneNumber);
        json.put("updated", user.updated);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("company", user.company);
        profile.put("position", user.position);
        profile.put("contact_email", user.contactEmail);
        profile.put("website", user.website);
        json.put("appProfile", profile);
        List<Map<String, Object>> accounts = new ArrayList<>();
        accounts.add(provider("email"));
        for (LinkedAccount account : user.accounts) {
            accounts.add(provider(account.provider));
        }
        json.put("accounts", accounts);
        return json;
    }

    private static Map<String, Object> provider(String name) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("provider", name);
        return account;
    }

    /** com.sydato.models.AttendeeConnection: a User plus the attendee-style name keys. */
    Map<String, Object> attendeeConnectionJson(User user, String base) {
        Map<String, Object> json = userJson(user, base);
        json.put("guideuser_userId", user.legacyId);
        json.put("first_name", user.firstName);
        json.put("last_name", user.lastName);
        return json;
    }

    /** com.sydato.models.ConnectionGuide. */
    Map<String, Object> connectionGuideJson(long guideId) {
        Guide guide = guides.get(guideId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", String.valueOf(guideId));
        json.put("name", guide != null ? guide.name : null);
        return json;
    }

    /** com.sydato.models.Subspace. */
    Map<String, Object> subspaceJson(Space space, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", space.uid);
        json.put("name", space.name);
        json.put("icon_image", squareImages(base, "space-" + space.uid, 64, 128));
        return json;
    }

    /** com.sydato.persistence.Space. */
    Map<String, Object> spaceJson(Space space, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", space.id);
        json.put("uid", space.uid);
        json.put("name", space.name);
        json.put("description", space.description);
        json.put("owner", space.owner);
        json.put("use_google_maps", space.useGoogleMaps);
        json.put("sso_url", space.ssoUrl);
        json.put("is_gated_sso", space.gatedSso);
        json.put("last_updated", space.lastUpdated);
        json.put("custom_auth_social_provider", null);
        json.put("social_provider_display_name", null);
        json.put("social_provider_display_login_icon", null);
        json.put("icon_image", squareImages(base, "space-" + space.uid, 64, 128));
        json.put("theme", space.theme);
        return json;
    }

    /** com.sydato.persistence.home.HomeGuide. */
    Map<String, Object> homeGuideJson(Guide guide, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", guide.id);
        json.put("product_identifier", guide.productIdentifier);
        json.put("name", guide.name);
        json.put("description_html", guide.descriptionHtml);
        LocalDate start = guide.startDate(today);
        ZoneId zone = ZoneId.of(guide.timezone);
        json.put("start_date", start == null ? null
                : start.atTime(8, 0).atZone(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        json.put("end_date", start == null ? null
                : start.plusDays(guide.days - 1L).atTime(18, 0).atZone(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        json.put("timezone", guide.timezone);
        json.put("is_evergreen", start == null);
        Map<String, Object> venue = new LinkedHashMap<>();
        venue.put("name", str(guide.venue, "name"));
        venue.put("latitude", guide.venue.get("latitude").getAsDouble());
        venue.put("longitude", guide.venue.get("longitude").getAsDouble());
        Map<String, Object> address = new LinkedHashMap<>();
        StringBuilder line = new StringBuilder();
        for (String key : new String[]{"street", "city", "state"}) {
            String part = str(guide.venue, key);
            if (part != null && !part.trim().isEmpty()) {
                line.append(line.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        String zipcode = str(guide.venue, "zipcode");
        if (zipcode != null && !zipcode.trim().isEmpty()) {
            line.append(line.length() > 0 ? " " : "").append(zipcode.trim());
        }
        address.put("address", line.toString());
        address.put("city", str(guide.venue, "city"));
        address.put("state", str(guide.venue, "state"));
        venue.put("address", address);
        json.put("venue", venue);
        json.put("icon", squareImages(base, "guide-" + guide.id + "-icon", 64, 128, 256));
        json.put("icon_raw", squareImages(base, "guide-" + guide.id + "-iconraw", 128));
        json.put("cover", imageSet(base, "guide-" + guide.id + "-cover", 640, 320));
        json.put("is_preview", guide.preview);
        json.put("invite_only", guide.inviteOnly);
        json.put("login_required", guide.loginRequired);
        List<Map<String, Object>> guideSpaces = new ArrayList<>();
        for (String uid : guide.spaces) {
            Space space = spaces.get(uid);
            if (space != null) {
                guideSpaces.add(subspaceJson(space, base));
            }
        }
        json.put("spaces", guideSpaces);
        return json;
    }

    /** Whether the guide's days include today, in its own time zone. */
    boolean happeningNow(Guide guide) {
        LocalDate start = guide.startDate(today);
        if (start == null) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now(ZoneId.of(guide.timezone));
        return !now.toLocalDate().isBefore(start) && !now.toLocalDate().isAfter(start.plusDays(guide.days - 1L));
    }

    boolean upcoming(Guide guide) {
        LocalDate start = guide.startDate(today);
        return start != null && start.isAfter(LocalDate.now(ZoneId.of(guide.timezone)));
    }

    // ------------------------------------------------------------------------------------------
    // Small JSON helpers
    // ------------------------------------------------------------------------------------------

    static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static boolean bool(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt() != 0;
        }
        if (element.getAsJsonPrimitive().isString()) {
            return Boolean.parseBoolean(element.getAsString()) || "1".equals(element.getAsString());
        }
        return element.getAsBoolean();
    }

    static long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("-?\\d+")) {
            return Long.parseLong((String) value);
        }
        return -1;
    }

    /** Map view of ids listed as "1|2|3" in a bundle column. */
    static List<Long> idList(Object value) {
        List<Long> ids = new ArrayList<>();
        if (value == null) {
            return ids;
        }
        for (String part : value.toString().split("\\|")) {
            if (part.trim().matches("\\d+")) {
                ids.add(Long.parseLong(part.trim()));
            }
        }
        return ids;
    }

    static String joinIds(List<Long> ids) {
        StringBuilder builder = new StringBuilder();
        for (Long id : ids) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /** Sorted copy, for stable output. */
    static <V> List<V> sortedValues(Map<Long, V> map) {
        return new ArrayList<>(new TreeMap<>(map).values());
    }
}
