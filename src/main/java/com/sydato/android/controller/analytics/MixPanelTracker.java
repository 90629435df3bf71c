/*
 * Turns TrackerEvents into JSON objects for MetricsListener. Each property value becomes a Gson
 * tree, and the time in whole seconds and the install's distinct id are added unless the event
 * already sets them. The properties are then wrapped with the event name and recorded. This class
 * only builds and queues events; sending happens on MetricsListener's thread.
 */
package com.sydato.android.controller.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.TrackerEvent;
import com.sydato.rest.ApiUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's tracker: turns each event into {"event": name, "properties": {...}} with the time and
 * the install's distinct id added, and hands it to MetricsListener, which sends it to the metrics
 * host.
 */
public class MixPanelTracker implements AnalyticsTracker {

    private static final String KEY_EVENT = "event";
    private static final String KEY_PROPERTIES = "properties";
    private static final String KEY_TIME = "time";
    private static final String KEY_DISTINCT_ID = "distinct_id";

    private final Context context;
    /**
     * One Gson instance is reused across calls.
     */
    private final Gson gson = new Gson();

    public MixPanelTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void trackEvent(TrackerEvent event) {
        if (event == null) return;

        JsonObject properties = new JsonObject();
        for (Map.Entry<String, Object> entry : event.getProperties().entrySet()) {
            properties.add(entry.getKey(), toJson(entry.getValue()));
        }
        if (!properties.has(KEY_TIME)) {
            // A time set by the caller wins; otherwise the current time is cut to whole seconds,
            // e.g. 12 345 ms becomes 12.
            properties.addProperty(KEY_TIME, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        }
        if (!properties.has(KEY_DISTINCT_ID)) {
            // A distinct id set by the caller wins here too.
            properties.addProperty(KEY_DISTINCT_ID, ApiUtils.getUUID(context));
        }

        JsonObject json = new JsonObject();
        json.addProperty(KEY_EVENT, event.getEventName());
        json.add(KEY_PROPERTIES, properties);

        MetricsListener.record(json);
    }

    /**
     * Values Gson cannot write are sent as their text.
     */
    private JsonElement toJson(Object value) {
        // Null values are written as JSON null rather than skipped, so the key is still present.
        if (value == null) return JsonNull.INSTANCE;
        try {
            return gson.toJsonTree(value);
        } catch (RuntimeException e) {
            // A value Gson cannot turn into a tree is sent as its string form instead of failing
            // the whole event.
            return gson.toJsonTree(String.valueOf(value));
        }
    }
}
