package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemContent;

import java.lang.reflect.Type;

/**
 * The text, completion state and attachment of a to-do item, under the item's GUID.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "title": ..., "completed": ..., ...}.
 * A null field is written as JSON null, and a missing or null key reads back as null. The DAO
 * session is never written.
 */
public class TodoItemContentSerializer implements JsonSerializer<TodoItemContent>, JsonDeserializer<TodoItemContent> {

    /**
     * Each key is used by both serialize and deserialize, so renaming one changes the wire format
     * in both directions at once.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMPLETED = "completed";
    private static final String KEY_ATTACHMENT_NAME = "attachment_name";
    private static final String KEY_ATTACHMENT_URL = "attachment_url";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(TodoItemContent src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_TITLE, src.getTitle());
        object.addProperty(KEY_COMPLETED, src.getCompleted());
        object.addProperty(KEY_ATTACHMENT_NAME, src.getAttachmentName());
        object.addProperty(KEY_ATTACHMENT_URL, src.getAttachmentUrl());
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    /**
     * Anything but an object, including JsonNull, reads as a null item rather than throwing an
     * exception.
     */
    @Override
    public TodoItemContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // The arguments are positional and must follow the constructor's order: id, title,
        // completed, attachment name, attachment URL, edited, received. Out of order, values land
        // in the wrong fields. "completed" is read as a Boolean, and "edited" and "received" as
        // Longs.
        return new TodoItemContent(
                JsonFields.getString(object, KEY_ID),
                JsonFields.getString(object, KEY_TITLE),
                JsonFields.getBoolean(object, KEY_COMPLETED),
                JsonFields.getString(object, KEY_ATTACHMENT_NAME),
                JsonFields.getString(object, KEY_ATTACHMENT_URL),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }
}
