/*
 * Gson adapter that BillingSessionState uses to turn a billing key object into a BillingKey and
 * back. Reading requires a JSON object but none of its fields: a missing or null sdid or secret
 * becomes a null part, which leaves the key invalid instead of failing the parse.
 */
package com.sydato.android.billing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads a billing key from the server's {"sdid": ..., "secret": ...} object, and writes it back in
 * the same form for storing on the device.
 */
public class BillingKeyDeserializer implements JsonDeserializer<BillingKey>, JsonSerializer<BillingKey> {

    private static final String KEY_SDID = "sdid";
    private static final String KEY_SECRET = "secret";

    @Override
    public BillingKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON array, string or null here throws, which the caller receives as a parse error.
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("A billing key must be a JSON object.");
        }
        JsonObject object = json.getAsJsonObject();
        return new BillingKey(getString(object, KEY_SDID), getString(object, KEY_SECRET));
    }

    @Override
    public JsonElement serialize(BillingKey key, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.addProperty(KEY_SDID, key.getSDID());
        object.addProperty(KEY_SECRET, key.getSecret());
        return object;
    }

    private static String getString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        // A number such as 12 is read as "12", while a nested object throws instead of giving
        // null.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
