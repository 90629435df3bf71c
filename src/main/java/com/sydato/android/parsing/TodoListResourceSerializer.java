package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A to-do list with its details and items, as one object:
 * {"list": {...}, "details": {...}, "items": [{...}, ...]}. The parts go through their own
 * registered serializers; a missing list or details reads back as null and missing items as an
 * empty list.
 */
public class TodoListResourceSerializer implements JsonSerializer<TodoListResource>, JsonDeserializer<TodoListResource> {

    private static final String KEY_LIST = "list";
    private static final String KEY_DETAILS = "details";
    private static final String KEY_ITEMS = "items";

    @Override
    public JsonElement serialize(TodoListResource src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.add(KEY_LIST, context.serialize(src.getTodoList(), TodoList.class));
        object.add(KEY_DETAILS, context.serialize(src.getTodoListDetails(), TodoListDetails.class));
        JsonArray items = new JsonArray();
        for (TodoItemResource item : src.getTodoItems()) {
            items.add(context.serialize(item, TodoItemResource.class));
        }
        object.add(KEY_ITEMS, items);
        return object;
    }

    @Override
    public TodoListResource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        TodoList list = context.deserialize(JsonFields.getObject(object, KEY_LIST), TodoList.class);
        TodoListDetails details = context.deserialize(JsonFields.getObject(object, KEY_DETAILS), TodoListDetails.class);

        List<TodoItemResource> items = new ArrayList<>();
        JsonElement itemsElement = object.get(KEY_ITEMS);
        // An "items" key that is absent, null or not an array leaves the list empty instead of
        // failing. The order of the array is kept.
        if (itemsElement != null && itemsElement.isJsonArray()) {
            for (JsonElement element : itemsElement.getAsJsonArray()) {
                TodoItemResource item = context.deserialize(element, TodoItemResource.class);
                // Entries that are not objects are skipped.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        // list and details may be null here; the resource is built anyway, so callers must check
        // its parts.
        return new TodoListResource(list, details, items);
    }
}
