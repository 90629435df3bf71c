package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItem;

import java.lang.reflect.Type;

/**
 * A to-do item row as the sync endpoint sends and takes it: its GUID, its list and the sync
 * fields. Its text and rank travel separately, see TodoItemResourceSerializer.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "todo_list_id": ..., "hidden": ..., ...}.
 * A null field is written as JSON null, and a missing or null key reads back as null. The DAO
 * session is never written.
 */
public class TodoItemSerializer implements JsonSerializer<TodoItem>, JsonDeserializer<TodoItem> {

    /**
     * The keys are shared with deserialize, so a change here changes both what is sent and what is
     * read back.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TODO_LIST_ID = "todo_list_id";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(TodoItem src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_TODO_LIST_ID, src.getTodoListId());
        object.addProperty(KEY_HIDDEN, src.getHidden());
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    @Override
    public TodoItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        return new TodoItem(
                JsonFields.getString(object, KEY_ID),
                JsonFields.getString(object, KEY_TODO_LIST_ID),
                JsonFields.getBoolean(object, KEY_HIDDEN),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }
}
