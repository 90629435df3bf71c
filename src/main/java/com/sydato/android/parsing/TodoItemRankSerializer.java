package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemRank;

import java.lang.reflect.Type;

/**
 * The position of a to-do item in its list, under the item's GUID.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "rank": ..., "edited": ..., ...}.
 * A null field is written as JSON null, and a missing or null key reads back as null. The DAO
 * session is never written.
 */
public class TodoItemRankSerializer implements JsonSerializer<TodoItemRank>, JsonDeserializer<TodoItemRank> {

    private static final String KEY_ID = "id";
    private static final String KEY_RANK = "rank";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(TodoItemRank src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_RANK, src.getRank());
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    @Override
    public TodoItemRank deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-object input, such as an array or JsonNull, yields null instead of a partly filled
        // rank.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // The constructor order is id, rank, edited, received, and the getters used must follow
        // it. The rank is read as an Integer, and edited and received as Longs.
        return new TodoItemRank(
                JsonFields.getString(object, KEY_ID),
                JsonFields.getInteger(object, KEY_RANK),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }
}
