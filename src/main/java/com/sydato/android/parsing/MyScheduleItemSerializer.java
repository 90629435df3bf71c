/*
 * Gson converts MyScheduleItem to and from a JsonObject field by field, reading through JsonFields
 * so absent or wrong-shaped values become nulls. MyScheduleItemTypeAdapter reuses this class for
 * fields bound with @JsonAdapter, so both paths share this exact wire form. The deserializer
 * passes arguments by position to the MyScheduleItem constructor, so its order must follow that
 * constructor.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.MyScheduleItem;

import java.lang.reflect.Type;

/**
 * One My Schedule entry as the sync endpoint sends and takes it: the session id, its guide, the
 * registration status and source, the reminder lead time, and the sync fields.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "guide_id": ..., "product_identifier": ..., ...}.
 * A null field is written as JSON null, and a missing or null key reads back as null. The DAO
 * session is never written.
 */
public class MyScheduleItemSerializer implements JsonSerializer<MyScheduleItem>, JsonDeserializer<MyScheduleItem> {

    /**
     * Used by both directions; a renamed key must stay the same in both.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_GUIDE_ID = "guide_id";
    private static final String KEY_PRODUCT_IDENTIFIER = "product_identifier";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_PRIOR = "prior";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(MyScheduleItem src, Type typeOfSrc, JsonSerializationContext context) {
        // A null item becomes a JSON null rather than an empty object.
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        // addProperty writes JsonNull for a null value, so unset fields reach the wire as null.
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_GUIDE_ID, src.getGuideId());
        object.addProperty(KEY_PRODUCT_IDENTIFIER, src.getProductIdentifier());
        // Status and source travel as plain integers, with no mapping to names.
        object.addProperty(KEY_STATUS, src.getStatus());
        object.addProperty(KEY_SOURCE, src.getSource());
        // prior goes over unconverted as a long, and the other two longs likewise.
        object.addProperty(KEY_PRIOR, src.getPrior());
        object.addProperty(KEY_HIDDEN, src.getHidden());
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    @Override
    public MyScheduleItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-objects, including JSON null, read as null, which MyScheduleItemTypeAdapter.read
        // also relies on.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // Positional: status and source are both Integers, so swapping them would compile yet swap
        // values.
        return new MyScheduleItem(
                JsonFields.getLong(object, KEY_ID),
                JsonFields.getInteger(object, KEY_GUIDE_ID),
                JsonFields.getString(object, KEY_PRODUCT_IDENTIFIER),
                JsonFields.getInteger(object, KEY_STATUS),
                JsonFields.getInteger(object, KEY_SOURCE),
                JsonFields.getLong(object, KEY_PRIOR),
                JsonFields.getBoolean(object, KEY_HIDDEN),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }
}
