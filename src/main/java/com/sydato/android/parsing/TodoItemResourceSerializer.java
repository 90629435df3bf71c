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
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.sync.local.TodoItemResource;

import java.lang.reflect.Type;

/**
 * A to-do item with its content and rank, as one object:
 * {"item": {...}, "content": {...}, "rank": {...}}. Each part goes through its own registered
 * serializer (TodoItemSerializer, TodoItemContentSerializer, TodoItemRankSerializer); a missing
 * part reads back as null.
 */
public class TodoItemResourceSerializer implements JsonSerializer<TodoItemResource>, JsonDeserializer<TodoItemResource> {

    private static final String KEY_ITEM = "item";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_RANK = "rank";

    @Override
    public JsonElement serialize(TodoItemResource src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        // Passing the class explicitly makes Gson choose the adapter for that declared class
        // rather than for the runtime type of the value. A null part is written as JSON null under
        // its key.
        object.add(KEY_ITEM, context.serialize(src.getTodoItem(), TodoItem.class));
        object.add(KEY_CONTENT, context.serialize(src.getTodoItemContent(), TodoItemContent.class));
        object.add(KEY_RANK, context.serialize(src.getTodoItemRank(), TodoItemRank.class));
        return object;
    }

    @Override
    public TodoItemResource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // Each part is read independently, so a resource can come back with some parts null and
        // others filled.
        TodoItem item = context.deserialize(JsonFields.getObject(object, KEY_ITEM), TodoItem.class);
        TodoItemContent content = context.deserialize(JsonFields.getObject(object, KEY_CONTENT), TodoItemContent.class);
        TodoItemRank rank = context.deserialize(JsonFields.getObject(object, KEY_RANK), TodoItemRank.class);
        return new TodoItemResource(item, content, rank);
    }
}
