/*
 * Reads optional string or number members of a Gson object through one lookup. That lookup maps a
 * null object, an absent member or a JSON null to null.
 */
package com.sydato.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads optional members of a JSON object: a missing or null member gives null.
 */
public class JsonUtil {

    public static String getAsString(JsonObject object, String member) {
        JsonElement element = get(object, member);
        // A present member is converted by Gson: the number 3 reads as the string "3", and the
        // string "3" reads as 3.0 in getAsDouble.
        return element == null ? null : element.getAsString();
    }

    public static Double getAsDouble(JsonObject object, String member) {
        JsonElement element = get(object, member);
        return element == null ? null : element.getAsDouble();
    }

    private static JsonElement get(JsonObject object, String member) {
        if (object == null || !object.has(member)) {
            return null;
        }
        JsonElement element = object.get(member);
        return element == null || element.isJsonNull() ? null : element;
    }
}
