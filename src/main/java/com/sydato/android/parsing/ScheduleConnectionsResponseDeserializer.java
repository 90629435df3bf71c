/*
 * Collects the events of a schedule-connections reply into a ScheduleConnectionsResponse.
 * findEvents locates the JSON array of events by following "data" recursively before it looks at
 * "events". deserialize then turns each object entry into an EventLimitedSync through the Gson
 * context, so the fields of each event are decided by whatever Gson has for that class.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the registration and connection data of a guide's events. The list of events may be the
 * whole answer, or sit under "data" or "events" (also {"data": {"events": [...]}}). Entries that
 * are not objects are skipped; with no list at all the response holds an empty one.
 */
public class ScheduleConnectionsResponseDeserializer implements JsonDeserializer<ScheduleConnectionsResponse> {

    private static final String KEY_DATA = "data";
    private static final String KEY_EVENTS = "events";

    @Override
    public ScheduleConnectionsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The list is created up front, so the response always carries a list, even when
        // findEvents finds nothing.
        List<EventLimitedSync> events = new ArrayList<>();
        JsonArray array = findEvents(json);
        if (array != null) {
            for (JsonElement element : array) {
                if (element != null && element.isJsonObject()) {
                    EventLimitedSync event = context.deserialize(element, EventLimitedSync.class);
                    // A null result is dropped, so the list never holds null entries.
                    if (event != null) {
                        events.add(event);
                    }
                }
            }
        }
        return new ScheduleConnectionsResponse(events);
    }

    /**
     * Returns the events array, or null when none is found. A "data" array or object takes
     * precedence over "events": {"data": {"events": [...]}} recurses once into data and returns
     * its events. {"data": {}, "events": [...]} returns null, because the top-level "events" is
     * never reached after recursing.
     */
    private static JsonArray findEvents(JsonElement json) {
        if (json == null) {
            return null;
        }
        if (json.isJsonArray()) {
            return json.getAsJsonArray();
        }
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement data = object.get(KEY_DATA);
        if (data != null && (data.isJsonArray() || data.isJsonObject())) {
            return findEvents(data);
        }
        JsonElement events = object.get(KEY_EVENTS);
        return events != null && events.isJsonArray() ? events.getAsJsonArray() : null;
    }
}
