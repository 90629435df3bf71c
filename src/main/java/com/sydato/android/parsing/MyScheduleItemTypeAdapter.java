/*
 * Lets a single field carry its own adapter while keeping the serializer's wire form. It builds or
 * parses a JsonElement tree and delegates the field mapping to one shared
 * MyScheduleItemSerializer.
 */
package com.sydato.android.parsing;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sydato.persistence.MyScheduleItem;

import java.io.IOException;

/**
 * Streams a MyScheduleItem in the wire form of MyScheduleItemSerializer, for fields annotated
 * with @JsonAdapter, which take no part in the adapters registered on the app's Gson.
 */
public class MyScheduleItemTypeAdapter extends TypeAdapter<MyScheduleItem> {

    /**
     * A plain Gson is enough to stream an already built tree; it is never asked to map
     * MyScheduleItem itself.
     */
    private static final Gson GSON = new Gson();

    private final MyScheduleItemSerializer serializer = new MyScheduleItemSerializer();

    @Override
    public void write(JsonWriter out, MyScheduleItem value) throws IOException {
        // The serializer never reads its type or context arguments, so passing null is allowed
        // here.
        JsonElement element = value != null ? serializer.serialize(value, MyScheduleItem.class, null) : JsonNull.INSTANCE;
        GSON.toJson(element, out);
    }

    /**
     * A JSON null, or anything that is not an object, reads as null.
     */
    @Override
    public MyScheduleItem read(JsonReader in) throws IOException {
        // The null token must be consumed, otherwise the reader is left in front of it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Reads exactly one complete value, so the reader ends just past this field.
        JsonElement element = JsonParser.parseReader(in);
        // Non-object values come back as null from the serializer.
        return serializer.deserialize(element, MyScheduleItem.class, null);
    }
}
