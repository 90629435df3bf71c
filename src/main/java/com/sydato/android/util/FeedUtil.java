/*
 * Holds process-wide static feed state and small helpers that act on feed cards. The state is a
 * synchronized list of saved-session ids and two flags; every caller reads and writes the same
 * instance through the static methods. The other helpers copy a post's text, encode tag mentions,
 * write a card to the current guide's cache, open an alert's target by URI, and send feed
 * analytics events built with TrackerEventBuilder.
 */
package com.sydato.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.cache.FeedCache;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers of the activity feed: the ids of saved sessions starting soon (shown
 * on the upcoming-session card), the limited-session flag, copying, caching and tracking cards.
 */
public class FeedUtil {

    /**
     * Wrapped with synchronizedList so single calls from different threads don't corrupt it;
     * iterating it still needs a lock on the list itself.
     */
    private static final List<Integer> myScheduleSessionIds = Collections.synchronizedList(new ArrayList<Integer>());
    private static boolean isLimitedSessionUpdated;
    private static boolean userPostingDisabled;

    /**
     * Returns the live shared list, not a copy, so callers see later changes and can change it
     * themselves.
     */
    public static List<Integer> getMyScheduleSessionIds() {
        return myScheduleSessionIds;
    }

    public static void setMyScheduleSessionIds(List<Integer> ids) {
        // Clears before adding so the list ends up holding exactly the given ids; a null argument
        // leaves it empty.
        myScheduleSessionIds.clear();
        if (ids != null) {
            myScheduleSessionIds.addAll(ids);
        }
    }

    public static void addMyScheduleSessionId(Context context, int sessionId) {
        // The contains check keeps each id at most once.
        if (!myScheduleSessionIds.contains(sessionId)) {
            myScheduleSessionIds.add(sessionId);
        }
    }

    public static void removeMyScheduleSessionId(int sessionId) {
        // Boxing forces List.remove(Object), which removes by value; a plain int would call
        // remove(int) and remove by index instead.
        myScheduleSessionIds.remove(Integer.valueOf(sessionId));
    }

    public static void removeAllMyScheduleSessionIds() {
        myScheduleSessionIds.clear();
    }

    /**
     * True while a limited (registration-capped) session has changed and the feed hasn't caught up.
     */
    public static boolean getIsLimitedSessionUpdated() {
        return isLimitedSessionUpdated;
    }

    public static void setIsLimitedSessionUpdated(boolean updated) {
        isLimitedSessionUpdated = updated;
    }

    public static boolean isUserPostingDisabled() {
        return userPostingDisabled;
    }

    public static void setUserPostingDisabled(boolean disabled) {
        userPostingDisabled = disabled;
    }

    /**
     * The photo of a photo post, or null for any other card.
     */
    public static Photo getPhotoFromPhotoPost(Object card) {
        // Any non-Post returns null; a Post without a photo also yields whatever getPhoto returns.
        if (card instanceof Post) {
            return ((Post) card).getPhoto();
        }
        return null;
    }

    /**
     * Copies the text of a post to the clipboard.
     */
    public static void copy(Context context, FeedCard card) {
        // Only posts have text to copy; other cards and a missing context are ignored silently.
        if (!(card instanceof Post) || context == null) {
            return;
        }
        String text = ((Post) card).getText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            // "post" is only the clip's label; the clipboard content is the post text.
            clipboard.setPrimaryClip(ClipData.newPlainText("post", text));
        }
    }

    /**
     * Replaces each tag's display text in the caption with a "{{type:id}}" placeholder, which the
     * server turns back into a mention.
     */
    public static String replaceTextWithTags(String text, List<Tag> tags) {
        if (text == null || tags == null) {
            return text;
        }
        String result = text;
        for (Tag tag : tags) {
            // Tags with null or empty text are skipped, since replacing an empty string would
            // insert the placeholder between every character.
            if (tag != null && tag.getText() != null && !tag.getText().isEmpty()) {
                // String.replace changes every occurrence, in list order; for example, "Hi Ann"
                // with a tag of text "Ann", type string "user" and id 7 becomes "Hi {{user:7}}".
                result = result.replace(tag.getText(),
                        "{{" + tag.getContentTypeString() + ":" + tag.getObjectId() + "}}");
            }
        }
        return result;
    }

    /**
     * Writes the card into the current guide's feed cache, replacing its earlier copy.
     */
    public static void updateFeedCache(Context context, FeedCard card) {
        // A guide id of zero or less means no guide is selected, so there is no cache to write to.
        if (context == null || card == null || GlobalsUtil.GUIDE_ID <= 0) {
            return;
        }
        // Each guide's cards live in a cache named by its id, and open, write and close must run
        // in that order.
        FeedCache cache = new FeedCache(context, String.valueOf(GlobalsUtil.GUIDE_ID));
        cache.open();
        cache.write(card);
        cache.close();
    }

    /**
     * Opens the object a notification-center alert points at.
     */
    public static void openNotificationCenterAlert(Context context, long guideId, String contentType, long objectId) {
        if (context == null || contentType == null) {
            return;
        }
        String module = "session".equals(contentType) ? "event" : contentType;
        UriLauncher.launch(String.format("gb://guide/%d/%s/%d", guideId, module, objectId), context);
    }

    public static void trackCreatedPost(long postId) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("FeedPostCreated")
                .addProperty("post_id", postId)
                .build());
    }

    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE type) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("FeedCardInteraction")
                .addProperty("card_type", cardType)
                .addProperty("interaction_type", type.name().toLowerCase(Locale.ROOT))
                .build());
    }

    /**
     * Same event as the two-argument overload, plus an object_id property passed through as given.
     */
    public static void trackCardInteraction(String cardType, AnalyticsTrackerUtil.FEED_INTERACTION_TYPE type, Object objectId) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("FeedCardInteraction")
                .addProperty("card_type", cardType)
                .addProperty("interaction_type", type.name().toLowerCase(Locale.ROOT))
                .addProperty("object_id", objectId)
                .build());
    }
}
