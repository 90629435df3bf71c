/*
 * Gson binding for the older push payload, which must also survive Java serialization into a
 * notification intent. The metadata arrives as a Gson JsonElement, which is not Serializable. So
 * writeObject swaps it for its JSON text while writing, and getMetadata rebuilds an object from
 * that text on each call. Absent numbers stay 0, and an absent display flag means shown.
 */
package com.sydato.android.util.push.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push in the older format: one message with a type code, a gb:// url to open and free-form
 * metadata. Serializable so it can ride in the intent of its notification; the metadata is kept as
 * its JSON text for that reason.
 */
public class PushNotificationLegacy implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("message")
    private String message;

    @SerializedName("gburl")
    private String gbUrl;

    @SerializedName("type")
    private int typeCode;

    @SerializedName("target_user_id")
    private int targetUserId;

    /**
     * Absent means shown; only an explicit false hides the push.
     */
    @SerializedName("display")
    private Boolean display;

    /**
     * Not transient: Gson skips transient fields by default, so marking it would leave it
     * unfilled. writeObject keeps it out of Java serialization instead.
     */
    @SerializedName("meta")
    private JsonElement meta;

    /**
     * The metadata as JSON text, kept so the object stays serializable.
     */
    private String metadataJson;

    public String getMessage() {
        return message;
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public boolean shouldDisplay() {
        return display == null || display;
    }

    /**
     * Never null: a push without metadata, or with metadata that is not an object, gives an empty
     * object.
     */
    public JsonObject getMetadata() {
        // The text is taken from the parsed tree once and cached. After deserialization meta is
        // null, and only the cached text is used.
        if (metadataJson == null && meta != null) {
            metadataJson = meta.toString();
        }
        if (metadataJson == null) {
            return new JsonObject();
        }
        try {
            // Parses anew on each call, so the caller gets a fresh object and changes made to it
            // are not kept. Example: meta {"a":1} gives an object holding a, while a string meta
            // parses to a primitive and gives an empty object.
            JsonElement element = new JsonParser().parse(metadataJson);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * The parsed metadata is not serializable, so only its text is written.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        if (metadataJson == null && meta != null) {
            metadataJson = meta.toString();
        }
        JsonElement parsed = meta;
        // Setting meta to null keeps defaultWriteObject from throwing NotSerializableException on
        // the JsonElement. The finally block puts it back even when writing fails.
        meta = null;
        try {
            out.defaultWriteObject();
        } finally {
            meta = parsed;
        }
    }
}
