/*
 * Static helpers shared by the serializers in this package. Each typed getter goes through
 * primitive, so all of them treat absence, JSON null, arrays and objects alike as null. getObject
 * is the one read that does not pass through primitive.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads of single fields for the serializers in this package: a missing field, a JSON
 * null or a value that is not a primitive all read as null.
 */
final class JsonFields {

    private JsonFields() {
    }

    /**
     * JSON null is not a primitive, so it is filtered here together with objects and arrays.
     */
    private static JsonElement primitive(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element : null;
    }

    static String getString(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        return element != null ? element.getAsString() : null;
    }

    static Long getLong(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        // A string primitive holding a number also parses, e.g. "12" reads as 12.
        return element != null ? element.getAsLong() : null;
    }

    static Integer getInteger(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        // The Integer counterpart of getLong, converting the same primitive with getAsInt.
        return element != null ? element.getAsInt() : null;
    }

    static Double getDouble(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        return element != null ? element.getAsDouble() : null;
    }

    /**
     * Accepts true and false as well as the numbers 1 and 0.
     */
    static Boolean getBoolean(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        if (element == null) {
            return null;
        }
        // Any non-zero number is true, e.g. 2 reads as true and 0 as false.
        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt() != 0;
        }
        // A string primitive reads as true only for "true", ignoring case; any other text is
        // false.
        return element.getAsBoolean();
    }

    /**
     * The object under key, or null when there is none.
     */
    static JsonObject getObject(JsonObject object, String key) {
        // Checks for an object itself, since an object is never a primitive.
        JsonElement element = object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
