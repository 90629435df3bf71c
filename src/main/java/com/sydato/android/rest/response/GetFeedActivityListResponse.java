/*
 * Gson finds the registered instance through getGson and calls deserialize, which builds a fresh
 * response from the raw JSON instead of letting reflection fill the fields. The results array is
 * read one element at a time through the context, and each event that deserializes to non-null is
 * kept. num_unread is read separately, so a bad count loses only the count.
 */
package com.sydato.android.rest.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.CustomDeserializerModel;
import com.sydato.models.feed.ActivityFeedEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's activity feed: the events and the number of them still unread. It is its own
 * deserializer, so that one event that cannot be read is skipped instead of failing the whole
 * list.
 */
public class GetFeedActivityListResponse implements CustomDeserializerModel<GetFeedActivityListResponse> {

    private static final String KEY_RESULTS = "results";
    private static final String KEY_NUM_UNREAD = "num_unread";

    /**
     * Registering a no-argument instance as the adapter lets deserialize run for any response read
     * with this Gson.
     */
    private static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(GetFeedActivityListResponse.class, new GetFeedActivityListResponse())
            .create();

    /**
     * Never null on an instance built by deserialize, which always supplies a list, possibly an
     * empty one.
     */
    private List<ActivityFeedEvent> activityFeedEvents;
    private Integer numUnread;

    /**
     * This constructor exists for the adapter instance; its list stays null.
     */
    public GetFeedActivityListResponse() {}

    public GetFeedActivityListResponse(List<ActivityFeedEvent> activityFeedEvents, Integer numUnread) {
        this.activityFeedEvents = activityFeedEvents;
        this.numUnread = numUnread;
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return activityFeedEvents;
    }

    /**
     * Null when the server did not send the count.
     */
    public Integer getNumUnread() {
        return numUnread;
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public GetFeedActivityListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Null JSON or non-object JSON, such as an array or a bare string, gives an empty list and
        // no count instead of an exception.
        if (json == null || !json.isJsonObject()) {
            return new GetFeedActivityListResponse(new ArrayList<ActivityFeedEvent>(), null);
        }
        JsonObject object = json.getAsJsonObject();

        List<ActivityFeedEvent> events = new ArrayList<>();
        JsonElement results = object.get(KEY_RESULTS);
        // A missing results value, or one that is not an array, leaves the list empty.
        if (results != null && results.isJsonArray()) {
            JsonArray array = results.getAsJsonArray();
            for (JsonElement element : array) {
                try {
                    // Going through the context lets any adapter registered for ActivityFeedEvent
                    // apply to each element.
                    ActivityFeedEvent event = context.deserialize(element, ActivityFeedEvent.class);
                    if (event != null) {
                        events.add(event);
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    // An unreadable event is dropped; the others are kept.
                }
            }
        }

        Integer unread = null;
        JsonElement numUnreadElement = object.get(KEY_NUM_UNREAD);
        // Only primitives are tried. The string "3" parses to 3, the number 3.7 is truncated to 3,
        // and "abc" throws NumberFormatException and leaves the count null.
        if (numUnreadElement != null && numUnreadElement.isJsonPrimitive()) {
            try {
                unread = numUnreadElement.getAsInt();
            } catch (NumberFormatException e) {
                unread = null;
            }
        }

        return new GetFeedActivityListResponse(events, unread);
    }
}
