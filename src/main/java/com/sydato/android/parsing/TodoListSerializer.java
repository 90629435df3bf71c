package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoList;

import java.lang.reflect.Type;

/**
 * A to-do list row as the sync endpoint sends and takes it: its GUID and the sync fields. Its
 * details and items travel alongside, see TodoListResourceSerializer.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "hidden": ..., "edited": ..., ...}.
 * A null field is written as JSON null, and a missing or null key reads back as null. The DAO
 * session is never written.
 */
public class TodoListSerializer implements JsonSerializer<TodoList>, JsonDeserializer<TodoList> {

    private static final String KEY_ID = "id";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(TodoList src, Type typeOfSrc, JsonSerializationContext context) {
        // A null list is written as JSON null rather than as an empty object, so it reads back as
        // null.
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_HIDDEN, src.getHidden());
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    @Override
    public TodoList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // The arguments are positional: id, hidden, edited, received. hidden is read as a Boolean,
        // and edited and received as Longs. A missing key reaches the constructor as null, so the
        // constructor must accept nulls.
        return new TodoList(
                JsonFields.getString(object, KEY_ID),
                JsonFields.getBoolean(object, KEY_HIDDEN),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }
}
