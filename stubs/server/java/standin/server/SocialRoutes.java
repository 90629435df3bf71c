/* Stand-in server for the app's REST API: activity feed, comments, likes, photos, attendees and connections. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** FeedApi, LikeApi, PhotoApi and NetworkingApi. */
final class SocialRoutes {

    private static final String COMMENT = "comment.comment";
    private static final String ADMIN_MESSAGE = "messaging.message";
    private static final String ALBUM_PHOTO = "photo.photo";
    private static final int PAGE_SIZE = 25;

    private final StandInServer server;
    private final Store store;

    SocialRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Http.Routes routes) {
        routes.add("GET", "/api/feed/([^/]+)", this::feed);
        routes.add("GET", "/api/comment-discussions/([^/]+)/([^/]+)/(\\d+)", this::discussion);
        routes.add("GET", "/api/sub-comments/([^/]+)/([^/]+)/(\\d+)", this::subComments);
        routes.add("POST", "/api/comments", this::createComment);
        routes.add("DELETE", "/api/comments/(\\d+)", this::deleteComment);
        routes.add("POST", "/api/comments/(\\d+)/report", this::reportComment);
        routes.add("GET", "/api/user/(\\d+)/app-activity-feed", this::activityFeed);

        routes.add("GET", "/ua/v2/user-likes", this::likes);
        routes.add("GET", "/ua/v2/user-likes/(\\d+)", this::like);
        routes.add("PATCH", "/ua/v2/user-likes", this::updateLikes);
        routes.add("GET", "/api/who-liked-object/([^/]+)/([^/]+)/(\\d+)", this::whoLiked);

        routes.add("POST", "/service/v2/guides/([^/]+)/photos/upload", this::uploadPhoto);
        routes.add("POST", "/api/photos/create-photo-for-feed", this::uploadFeedPhoto);
        routes.add("GET", "/service/v2/guides/([^/]+)/photos", this::album);
        routes.add("DELETE", "/api/photos/(\\d+)", this::deletePhoto);
        routes.add("POST", "/service/v2/guides/([^/]+)/photos/report/(\\d+)", this::reportPhoto);

        routes.add("GET", "/api/user-connections", this::connections);
        routes.add("DELETE", "/api/user-connections/(\\d+)", this::removeConnection);
        routes.add("GET", "/api/connection-invitations", this::invitations);
        routes.add("POST", "/api/connection-invitations", this::invite);
        routes.add("POST", "/api/connection-invitations/(\\d+)/accept", this::accept);
        routes.add("DELETE", "/api/connection-invitations/(\\d+)", this::cancelInvitation);
        routes.add("GET", "/api/attendance/([^/]+)/attendees", this::attendees);
    }

    // ------------------------------------------------------------------------------------------
    // Feed and comments
    // ------------------------------------------------------------------------------------------

    /** A comment as Comment (and so Post) reads it, with the feed card keys. */
    private Map<String, Object> commentJson(Store.Comment comment, Store.User viewer, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("card_type", "comment");
        json.put("score", scoreOf(comment.createdAt));
        json.put("card_hash", "comment-" + comment.id + "-" + comment.lastUpdated);
        json.put("id", comment.id);
        json.put("like_count", store.likeCount(COMMENT, comment.id));
        json.put("liked", store.liked(viewer, COMMENT, comment.id));
        json.put("tags", comment.tags);
        Store.User author = store.users.get(comment.authorId);
        json.put("author", author != null ? store.attendeeConnectionJson(author, base) : null);
        json.put("machine_readable_text", comment.text);
        json.put("created_at", comment.createdAt);
        json.put("photo", comment.photoId != null && store.photos.containsKey(comment.photoId)
                ? photoJson(store.photos.get(comment.photoId), viewer, base) : null);
        json.put("last_updated", comment.lastUpdated);
        json.put("uuid", comment.uuid);
        json.put("object_id", comment.objectId != null ? comment.objectId : 0);
        json.put("content_type", comment.contentType);
        json.put("guide", comment.guideId);
        return json;
    }

    private static double scoreOf(String isoTime) {
        try {
            return java.time.OffsetDateTime.parse(isoTime).toEpochSecond();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** models.feed.Photo. */
    private Map<String, Object> photoJson(Store.Photo photo, Store.User viewer, String base) {
        Store.User owner = store.users.get(photo.userId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", photo.id);
        json.put("album_id", photo.albumId);
        json.put("user", owner != null ? store.userJson(owner, base) : null);
        json.put("username", owner != null ? (owner.firstName + " " + owner.lastName).trim() : null);
        json.put("user_avatar", owner != null ? base + owner.avatarPath : null);
        json.put("user_gender", owner != null ? owner.gender : null);
        json.put("like_count", store.likeCount(ALBUM_PHOTO, photo.id));
        json.put("liked", store.liked(viewer, ALBUM_PHOTO, photo.id));
        json.put("url", base + "/media/upload/" + photo.file);
        json.put("width", photo.width);
        json.put("height", photo.height);
        Map<String, Object> caption = new LinkedHashMap<>();
        caption.put("en", photo.caption);
        json.put("caption", caption);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("large", base + "/media/upload/" + photo.file);
        json.put("image", image);
        json.put("created_at", photo.createdAt);
        json.put("tags", photo.tags);
        return json;
    }

    /** models.AlbumPhoto. */
    private Map<String, Object> albumPhotoJson(Store.Photo photo, String base) {
        Store.User owner = store.users.get(photo.userId);
        String url = base + "/media/upload/" + photo.file;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", photo.id);
        json.put("username", owner != null ? (owner.firstName + " " + owner.lastName).trim() : null);
        json.put("uploaded", java.time.OffsetDateTime.parse(photo.createdAt).toEpochSecond());
        json.put("url", url);
        json.put("large", url);
        json.put("medium", url);
        json.put("small", url);
        json.put("thumbnail", url);
        json.put("user_avatar", owner != null ? base + owner.avatarPath : null);
        json.put("like_count", store.likeCount(ALBUM_PHOTO, photo.id));
        json.put("user_gender", owner != null ? owner.gender : null);
        json.put("machine_readable_text", photo.caption);
        Map<String, Object> dimensions = new LinkedHashMap<>();
        dimensions.put("width", photo.width);
        dimensions.put("height", photo.height);
        dimensions.put("mWidth", photo.width);
        dimensions.put("mHeight", photo.height);
        json.put("original_dimensions", dimensions);
        json.put("tags", photo.tags);
        json.put("user", owner != null ? store.userJson(owner, base) : null);
        return json;
    }

    /**
     * A guide's feed, newest first: posts and photo posts ("comment"), sent admin messages
     * ("admin_post") and a card of the most recent photos.
     */
    private Http.Reply feed(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        Store.User viewer = server.user(request);
        String base = request.base();
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Store.Comment comment : store.comments.values()) {
            if (comment.guideId == guide.id && !COMMENT.equals(comment.contentType) && !ALBUM_PHOTO.equals(comment.contentType)) {
                cards.add(commentJson(comment, viewer, base));
            }
        }
        for (Store.Notification n : store.notifications.values()) {
            if (n.guideId == guide.id && !java.time.OffsetDateTime.parse(n.scheduledSendTime).isAfter(java.time.OffsetDateTime.now())) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("card_type", "admin_post");
                card.put("score", scoreOf(n.scheduledSendTime));
                card.put("card_hash", "admin-" + n.id + "-" + n.lastUpdated);
                card.put("id", n.id);
                card.put("like_count", store.likeCount(ADMIN_MESSAGE, n.id));
                card.put("liked", store.liked(viewer, ADMIN_MESSAGE, n.id));
                card.put("title", n.title);
                card.put("message", n.message);
                card.put("scheduled_send_time", n.scheduledSendTime);
                cards.add(card);
            }
        }
        List<Map<String, Object>> recent = new ArrayList<>();
        List<Store.Photo> guidePhotos = new ArrayList<>();
        for (Store.Photo photo : store.photos.values()) {
            if (photo.guideId == guide.id) {
                guidePhotos.add(photo);
            }
        }
        guidePhotos.sort(Comparator.comparing((Store.Photo p) -> p.createdAt).reversed());
        for (Store.Photo photo : guidePhotos.subList(0, Math.min(6, guidePhotos.size()))) {
            recent.add(photoJson(photo, viewer, base));
        }
        if (!recent.isEmpty()) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("card_type", "most_recent_photo");
            card.put("score", scoreOf(guidePhotos.get(0).createdAt));
            card.put("card_hash", "photos-" + guidePhotos.get(0).id);
            card.put("photos", recent);
            cards.add(card);
        }
        cards.addAll(attendanceCards(guide, viewer, base));
        Map<String, Object> popular = popularSessionCard(guide);
        if (popular != null) {
            cards.add(popular);
        }
        cards.sort(Comparator.comparing((Map<String, Object> c) -> (Double) c.get("score")).reversed());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("results", cards);
        return Http.Reply.json(body);
    }

    /**
     * A check-in prompt ("check_in") for a viewer who has not checked in to the guide, and the
     * guide's attendees ("latest_check_in", as Attendance: guideuser, guide, attending,
     * last_updated), both on top of the feed.
     */
    private List<Map<String, Object>> attendanceCards(Store.Guide guide, Store.User viewer, String base) {
        double now = java.time.Instant.now().getEpochSecond();
        List<Map<String, Object>> cards = new ArrayList<>();
        if (viewer == null || !viewer.attending.contains(guide.id)) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("card_type", "check_in");
            card.put("score", now);
            card.put("card_hash", "check-in-" + guide.id);
            cards.add(card);
        }
        List<Map<String, Object>> attendance = new ArrayList<>();
        for (Store.User attendee : reversed(store.users.values())) {
            if (attendee.attending.contains(guide.id)) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("guideuser", store.attendeeConnectionJson(attendee, base));
                a.put("guide", guide.id);
                a.put("attending", true);
                a.put("last_updated", attendee.updated);
                attendance.add(a);
            }
        }
        if (!attendance.isEmpty()) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("card_type", "latest_check_in");
            card.put("score", now - 1);
            card.put("card_hash", "check-ins-" + guide.id + "-" + attendance.size());
            card.put("attendance", attendance);
            cards.add(card);
        }
        return cards;
    }

    /**
     * The guide's session in the most schedules plus ratings ("most_popular_session", SessionCard's
     * "sessions" ids), or null while no session is in a schedule or rated.
     */
    private Map<String, Object> popularSessionCard(Store.Guide guide) {
        Map<Long, Map<String, Store.SyncItem>> schedules = store.sync.getOrDefault("my-schedule-items", new LinkedHashMap<>());
        long best = 0;
        int bestCount = 0;
        for (Map<String, Object> event : guide.rows("guidebook_event")) {
            long id = Store.asLong(event.get("id"));
            int count = 0;
            for (Map<String, Store.SyncItem> items : schedules.values()) {
                Store.SyncItem item = items.get(String.valueOf(id));
                if (item != null && !Store.bool(item.item, "hidden")) {
                    count++;
                }
            }
            for (Map.Entry<String, Map<Long, Integer>> rated : store.ratings.entrySet()) {
                if (rated.getKey().startsWith(guide.id + ":") && rated.getKey().endsWith("event:" + id)) {
                    count += rated.getValue().size();
                }
            }
            if (count > bestCount) {
                best = id;
                bestCount = count;
            }
        }
        if (bestCount == 0) {
            return null;
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("card_type", "most_popular_session");
        card.put("score", (double) java.time.Instant.now().getEpochSecond() - 2);
        card.put("card_hash", "popular-session-" + best + "-" + bestCount);
        List<Long> sessions = new ArrayList<>();
        sessions.add(best);
        card.put("sessions", sessions);
        return card;
    }

    /** Posts about one object (a session, a point of interest...), newest first. */
    private Http.Reply discussion(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        String contentType = request.param(2);
        long objectId = request.longParam(3);
        Store.User viewer = server.user(request);
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Store.Comment comment : reversed(store.comments.values())) {
            if (comment.guideId == guide.id && contentType.equals(comment.contentType)
                    && comment.objectId != null && comment.objectId == objectId) {
                cards.add(commentJson(comment, viewer, request.base()));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("results", cards);
        return Http.Reply.json(body);
    }

    /** Replies to a post or photo, oldest first. */
    private Http.Reply subComments(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        String contentType = request.param(2);
        long objectId = request.longParam(3);
        Store.User viewer = server.user(request);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Comment comment : store.comments.values()) {
            if (comment.guideId == guide.id && contentType.equals(comment.contentType)
                    && comment.objectId != null && comment.objectId == objectId) {
                found.add(commentJson(comment, viewer, request.base()));
            }
        }
        return Http.Reply.json(Http.page(request, found, PAGE_SIZE));
    }

    private static <T> List<T> reversed(java.util.Collection<T> values) {
        List<T> list = new ArrayList<>(values);
        java.util.Collections.reverse(list);
        return list;
    }

    /** A post (PostPayload) or a comment on an object (PostingPayload). */
    private Http.Reply createComment(Http.Request request) {
        Store.User author = server.requireUser(request);
        JsonObject body = request.jsonObject();
        Store.Guide guide = store.findGuide(String.valueOf(Store.str(body, "product_identifier")));
        String text = Store.str(body, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new Http.Fail(400, "invalid_input", "The text is empty");
        }
        Store.Comment comment = new Store.Comment();
        comment.id = store.newId();
        comment.guideId = guide.id;
        comment.authorId = author.id;
        comment.text = text.trim();
        comment.contentType = Store.str(body, "content_type");
        comment.objectId = body.has("object_id") && !body.get("object_id").isJsonNull() ? body.get("object_id").getAsLong() : null;
        comment.uuid = store.tokens.randomId();
        comment.createdAt = Store.now();
        comment.lastUpdated = comment.createdAt;
        store.comments.put(comment.id, comment);
        // Tell the owner of what was commented on.
        Long ownerId = ownerOf(comment.contentType, comment.objectId);
        if (ownerId != null) {
            store.addActivity(ownerId, author, "user_posted_comment", guide, comment.contentType, comment.objectId, request.base());
        }
        return Http.Reply.json(201, commentJson(comment, author, request.base()));
    }

    private Long ownerOf(String contentType, Long objectId) {
        if (contentType == null || objectId == null) {
            return null;
        }
        if (COMMENT.equals(contentType) && store.comments.containsKey(objectId)) {
            return store.comments.get(objectId).authorId;
        }
        if ((ALBUM_PHOTO.equals(contentType) || "photo".equals(contentType)) && store.photos.containsKey(objectId)) {
            return store.photos.get(objectId).userId;
        }
        return null;
    }

    private Http.Reply deleteComment(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Comment comment = store.comments.get(request.longParam(1));
        if (comment == null) {
            throw new Http.Fail(404, "does_not_exist", "No comment " + request.param(1));
        }
        if (comment.authorId != user.id && !user.adminOf.contains(comment.guideId)) {
            throw new Http.Fail(403, "not_authorized", "Only the author or a guide admin can delete this");
        }
        store.comments.remove(comment.id);
        store.comments.values().removeIf(c -> COMMENT.equals(c.contentType) && c.objectId != null && c.objectId == comment.id);
        return Http.Reply.empty(204);
    }

    private Http.Reply reportComment(Http.Request request) {
        Store.Comment comment = store.comments.get(request.longParam(1));
        if (comment == null) {
            throw new Http.Fail(404, "does_not_exist", "No comment " + request.param(1));
        }
        JsonElement body = request.json();
        return report(COMMENT, comment.id, request,
                body.isJsonObject() ? Store.str(body.getAsJsonObject(), "reason") : null);
    }

    private Http.Reply report(String contentType, long objectId, Http.Request request, String reason) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("content_type", contentType);
        report.put("object_id", objectId);
        report.put("reason", reason);
        report.put("device", StandInServer.device(request));
        report.put("time", Store.now());
        store.reports.add(report);
        return Http.Reply.json(201, report);
    }

    /** The user's own activity events (likes of and comments on their content). */
    private Http.Reply activityFeed(Http.Request request) {
        Store.User user = server.requireUser(request);
        if (user.id != request.longParam(1)) {
            throw new Http.Fail(403, "not_authorized", "That is another user's activity");
        }
        List<Map<String, Object>> events = store.activity.getOrDefault(user.id, new ArrayList<>());
        int unread = 0;
        for (Map<String, Object> event : events) {
            if (!Boolean.TRUE.equals(event.get("read"))) {
                unread++;
            }
        }
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> event : events) {
            copies.add(new LinkedHashMap<>(event));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("results", copies);
        body.put("num_unread", unread);
        // Reading the list marks it read.
        for (Map<String, Object> event : events) {
            event.put("read", true);
        }
        return Http.Reply.json(body);
    }

    // ------------------------------------------------------------------------------------------
    // Likes
    // ------------------------------------------------------------------------------------------

    private static Map<String, Object> likeJson(Store.Like like) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", like.id);
        json.put("object_id", like.objectId);
        json.put("content_type_name", like.contentType);
        json.put("edited", like.edited);
        json.put("hidden", like.hidden);
        return json;
    }

    /** All the user's likes (the app asks with limit=0: everything on one page). */
    private Http.Reply likes(Http.Request request) {
        Store.User user = server.requireUser(request);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Store.Like like : store.likes.getOrDefault(user.id, new LinkedHashMap<>()).values()) {
            all.add(likeJson(like));
        }
        String limit = request.queryParam("limit");
        int pageSize = limit == null || "0".equals(limit) ? Math.max(1, all.size()) : Integer.parseInt(limit);
        return Http.Reply.json(Http.page(request, all, pageSize));
    }

    private Http.Reply like(Http.Request request) {
        Store.User user = server.requireUser(request);
        long id = request.longParam(1);
        for (Store.Like like : store.likes.getOrDefault(user.id, new LinkedHashMap<>()).values()) {
            if (like.id == id) {
                return Http.Reply.json(likeJson(like));
            }
        }
        throw new Http.Fail(404, "does_not_exist", "No like " + id);
    }

    /** {"objects": [{object_id, content_type_name, edited, hidden}]}: the newest edit wins. */
    private Http.Reply updateLikes(Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonObject body = request.jsonObject();
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement element : Store.array(body, "objects")) {
            JsonObject o = element.getAsJsonObject();
            String contentType = Store.str(o, "content_type_name");
            long objectId = o.get("object_id").getAsLong();
            long edited = o.has("edited") ? o.get("edited").getAsLong() : System.currentTimeMillis();
            boolean hidden = Store.bool(o, "hidden");
            boolean wasLiked = store.liked(user, contentType, objectId);
            Store.Like like = store.putLike(user.id, contentType, objectId, edited, hidden);
            result.add(likeJson(like));
            Long ownerId = ownerOf(contentType, objectId);
            if (!wasLiked && !like.hidden && ownerId != null) {
                Store.Guide guide = COMMENT.equals(contentType) ? store.guides.get(store.comments.get(objectId).guideId)
                        : store.guides.get(store.photos.get(objectId).guideId);
                store.addActivity(ownerId, user, "user_liked_content", guide, contentType, objectId, request.base());
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("objects", result);
        return Http.Reply.json(reply);
    }

    private Http.Reply whoLiked(Http.Request request) {
        store.findGuide(request.param(1));
        String contentType = request.param(2);
        long objectId = request.longParam(3);
        List<Map<String, Object>> likers = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Store.Like>> entry : store.likes.entrySet()) {
            Store.Like like = entry.getValue().get(contentType + ":" + objectId);
            Store.User liker = store.users.get(entry.getKey());
            if (like != null && !like.hidden && liker != null) {
                likers.add(store.attendeeConnectionJson(liker, request.base()));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content_type_name", contentType);
        body.put("object_id", objectId);
        body.put("count", likers.size());
        body.put("users", likers);
        return Http.Reply.json(body);
    }

    // ------------------------------------------------------------------------------------------
    // Photos
    // ------------------------------------------------------------------------------------------

    private Store.Photo savePhoto(Store.User user, Store.Guide guide, int albumId, Multipart.FilePart file, String caption) {
        if (file == null || file.data.length == 0) {
            throw new Http.Fail(400, "invalid_input", "No image was sent");
        }
        Store.Photo photo = new Store.Photo();
        photo.id = store.newId();
        photo.guideId = guide.id;
        photo.albumId = albumId;
        photo.userId = user.id;
        photo.caption = caption;
        photo.file = "photos/" + guide.productIdentifier + "/" + photo.id
                + (Images.contentType(file.data).equals("image/jpeg") ? ".jpg" : ".png");
        int[] size = Images.size(file.data);
        photo.width = size[0];
        photo.height = size[1];
        photo.createdAt = Store.now();
        store.uploads.put(photo.file, file.data);
        store.photos.put(photo.id, photo);
        return photo;
    }

    private static int intField(Map<String, String> fields, String key) {
        String value = fields.get(key);
        try {
            return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Http.Fail(400, "invalid_input", key + " must be a number");
        }
    }

    private Http.Reply uploadPhoto(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        Multipart body = request.multipart();
        Store.Photo photo = savePhoto(user, guide, intField(body.fields, "album"), body.files.get("imgFile"),
                body.fields.get("caption"));
        return Http.Reply.json(201, albumPhotoJson(photo, request.base()));
    }

    /** A photo posted to the feed: the photo, and a post carrying it. */
    private Http.Reply uploadFeedPhoto(Http.Request request) {
        Store.User user = server.requireUser(request);
        Multipart body = request.multipart();
        Store.Guide guide = store.findGuide(String.valueOf(body.fields.get("product_identifier")));
        String caption = body.fields.get("caption");
        Store.Photo photo = savePhoto(user, guide, intField(body.fields, "album"), body.files.get("image"), caption);
        String tags = body.fields.get("tags");
        if (tags != null && !tags.trim().isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(tags);
                photo.tags = Http.GSON.fromJson(parsed.isJsonObject() ? parsed : new JsonObject(),
                        new com.google.gson.reflect.TypeToken<Map<String, Object>>() { }.getType());
            } catch (RuntimeException e) {
                throw new Http.Fail(400, "invalid_input", "tags must be a JSON object");
            }
        }
        Store.Comment post = new Store.Comment();
        post.id = store.newId();
        post.guideId = guide.id;
        post.authorId = user.id;
        post.text = caption != null ? caption : "";
        post.photoId = photo.id;
        post.tags = photo.tags;
        post.uuid = store.tokens.randomId();
        post.createdAt = photo.createdAt;
        post.lastUpdated = photo.createdAt;
        store.comments.put(post.id, post);
        return Http.Reply.json(201, commentJson(post, user, request.base()));
    }

    private Http.Reply album(Http.Request request) {
        Store.Guide guide = store.findGuide(request.param(1));
        Long album = request.queryLong("album");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Photo photo : reversed(store.photos.values())) {
            if (photo.guideId == guide.id && (album == null || photo.albumId == album)) {
                result.add(albumPhotoJson(photo, request.base()));
            }
        }
        return Http.Reply.json(result);
    }

    private Http.Reply deletePhoto(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Photo photo = store.photos.get(request.longParam(1));
        if (photo == null) {
            throw new Http.Fail(404, "does_not_exist", "No photo " + request.param(1));
        }
        if (photo.userId != user.id && !user.adminOf.contains(photo.guideId)) {
            throw new Http.Fail(403, "not_authorized", "Only the owner or a guide admin can delete this");
        }
        store.photos.remove(photo.id);
        store.uploads.remove(photo.file);
        store.comments.values().removeIf(c -> c.photoId != null && c.photoId == photo.id);
        return Http.Reply.empty(204);
    }

    private Http.Reply reportPhoto(Http.Request request) {
        store.findGuide(request.param(1));
        Store.Photo photo = store.photos.get(request.longParam(2));
        if (photo == null) {
            throw new Http.Fail(404, "does_not_exist", "No photo " + request.param(2));
        }
        return report(ALBUM_PHOTO, photo.id, request, null);
    }

    // ------------------------------------------------------------------------------------------
    // Connections, invitations, attendees
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> connectionJson(Store.Connection c, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", c.id);
        json.put("user1", store.attendeeConnectionJson(store.users.get(c.user1), base));
        json.put("user2", store.attendeeConnectionJson(store.users.get(c.user2), base));
        json.put("guide", store.connectionGuideJson(c.guideId));
        return json;
    }

    private Map<String, Object> invitationJson(Store.Invitation i, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", i.id);
        json.put("inviter", store.attendeeConnectionJson(store.users.get(i.inviter), base));
        json.put("invitee", store.attendeeConnectionJson(store.users.get(i.invitee), base));
        json.put("guide", store.connectionGuideJson(i.guideId));
        return json;
    }

    private Http.Reply connections(Http.Request request) {
        Store.User user = server.requireUser(request);
        Long guide = request.queryLong("guide");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Connection c : store.connections.values()) {
            if ((c.user1 == user.id || c.user2 == user.id) && (guide == null || c.guideId == guide)) {
                result.add(connectionJson(c, request.base()));
            }
        }
        return Http.Reply.json(result);
    }

    private Http.Reply removeConnection(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Connection c = store.connections.get(request.longParam(1));
        if (c == null || (c.user1 != user.id && c.user2 != user.id)) {
            throw new Http.Fail(404, "does_not_exist", "No connection " + request.param(1));
        }
        store.connections.remove(c.id);
        return Http.Reply.empty(204);
    }

    private Http.Reply invitations(Http.Request request) {
        Store.User user = server.requireUser(request);
        Long guide = request.queryLong("guide");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.Invitation i : store.invitations.values()) {
            if ((i.inviter == user.id || i.invitee == user.id) && (guide == null || i.guideId == guide)) {
                result.add(invitationJson(i, request.base()));
            }
        }
        return Http.Reply.json(result);
    }

    /** {invitee: legacy user id, guide, connection_method}; an invitation back connects at once. */
    private Http.Reply invite(Http.Request request) {
        Store.User user = server.requireUser(request);
        JsonObject body = request.jsonObject();
        Store.User invitee = store.userByLegacyId(String.valueOf(Store.str(body, "invitee")));
        if (invitee == null) {
            throw new Http.Fail(404, "does_not_exist", "No such attendee");
        }
        if (invitee.id == user.id) {
            throw new Http.Fail(400, "invalid_input", "Cannot invite yourself");
        }
        if (store.connected(user.id, invitee.id)) {
            throw new Http.Fail(409, "already_exists", "Already connected");
        }
        long guideId = body.has("guide") ? body.get("guide").getAsLong() : 0;
        for (Store.Invitation i : store.invitations.values()) {
            if (i.inviter == user.id && i.invitee == invitee.id && i.guideId == guideId) {
                throw new Http.Fail(409, "already_exists", "Already invited");
            }
        }
        Store.Invitation invitation = new Store.Invitation();
        invitation.id = store.newId();
        invitation.inviter = user.id;
        invitation.invitee = invitee.id;
        invitation.guideId = guideId;
        invitation.method = Store.str(body, "connection_method");
        store.invitations.put(invitation.id, invitation);
        return Http.Reply.json(201, invitationJson(invitation, request.base()));
    }

    private Http.Reply accept(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Invitation invitation = store.invitations.get(request.longParam(1));
        if (invitation == null || invitation.invitee != user.id) {
            throw new Http.Fail(404, "does_not_exist", "No invitation " + request.param(1) + " for you");
        }
        store.invitations.remove(invitation.id);
        // An invitation the other way is settled too.
        store.invitations.values().removeIf(i -> i.inviter == invitation.invitee && i.invitee == invitation.inviter);
        Store.Connection connection = new Store.Connection();
        connection.id = store.newId();
        connection.user1 = invitation.inviter;
        connection.user2 = invitation.invitee;
        connection.guideId = invitation.guideId;
        JsonElement body = request.json();
        connection.method = body.isJsonObject() ? Store.str(body.getAsJsonObject(), "connection_method") : invitation.method;
        store.connections.put(connection.id, connection);
        return Http.Reply.json(201, connectionJson(connection, request.base()));
    }

    private Http.Reply cancelInvitation(Http.Request request) {
        Store.User user = server.requireUser(request);
        Store.Invitation invitation = store.invitations.get(request.longParam(1));
        if (invitation == null || (invitation.inviter != user.id && invitation.invitee != user.id)) {
            throw new Http.Fail(404, "does_not_exist", "No invitation " + request.param(1));
        }
        store.invitations.remove(invitation.id);
        return Http.Reply.empty(204);
    }

    /** The guide's attendees (users who registered or checked in), as models.Attendee reads them. */
    private Http.Reply attendees(Http.Request request) {
        server.requireUser(request);
        Store.Guide guide = store.findGuide(request.param(1));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.User attendee : store.users.values()) {
            if (!attendee.attending.contains(guide.id) && !guide.attendeeIds.containsKey(attendee.id)) {
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", attendee.id);
            json.put("av", request.base() + attendee.avatarPath);
            json.put("uid", attendee.legacyId);
            json.put("g", attendee.gender);
            json.put("l", attendee.lastName);
            json.put("f", attendee.firstName);
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("company", attendee.company);
            profile.put("position", attendee.position);
            profile.put("contact_email", attendee.contactEmail);
            profile.put("website", attendee.website);
            json.put("ap", profile);
            json.put("user", store.attendeeConnectionJson(attendee, request.base()));
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (Store.LinkedAccount account : attendee.accounts) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("provider", account.provider);
                accounts.add(a);
            }
            json.put("accts", accounts);
            result.add(json);
        }
        return Http.Reply.json(Http.page(request, result, 50));
    }
}
