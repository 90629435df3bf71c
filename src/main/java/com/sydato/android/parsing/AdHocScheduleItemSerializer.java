/*
 * Gson converts AdHocScheduleItem to and from a JsonObject field by field, reading through
 * JsonFields so absent or wrong-shaped values turn into nulls rather than failing. serialize and
 * deserialize share the KEY_ constants, so renaming a key changes both directions together. The
 * deserializer passes arguments by position to the AdHocScheduleItem constructor, so its order
 * must track that constructor exactly.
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
import com.sydato.persistence.AdHocScheduleItem;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * A personal (ad hoc) schedule item as the sync endpoint sends and takes it: its title, times,
 * reminder and place, and the sync fields.
 *
 * Written as one flat object with snake_case keys, e.g.
 * {"id": ..., "client_id": ..., "start_time": 1456824600000, "location_lat": ..., ...}.
 * The start and end times travel as milliseconds since the epoch, as the edited time does. A null
 * field is written as JSON null, and a missing or null key reads back as null. The DAO session is
 * never written.
 */
public class AdHocScheduleItemSerializer implements JsonSerializer<AdHocScheduleItem>, JsonDeserializer<AdHocScheduleItem> {

    /**
     * Shared by serialize and deserialize; a key must stay identical in both for a round trip to
     * survive.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_GUIDE_ID = "guide_id";
    private static final String KEY_PRODUCT_IDENTIFIER = "product_identifier";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_ALL_DAY = "all_day";
    private static final String KEY_REMINDER_MINUTES_BEFORE = "reminder_minutes_before";
    private static final String KEY_LOCATION_NAME = "location_name";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_LOCATION_STREET = "location_street";
    private static final String KEY_LOCATION_CITY = "location_city";
    private static final String KEY_LOCATION_STATE = "location_state";
    private static final String KEY_LOCATION_ZIPCODE = "location_zipcode";
    private static final String KEY_LOCATION_COUNTRY = "location_country";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_LON = "location_lon";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_EDITED = "edited";
    private static final String KEY_RECEIVED = "received";

    @Override
    public JsonElement serialize(AdHocScheduleItem src, Type typeOfSrc, JsonSerializationContext context) {
        // A null item becomes a JSON null rather than an empty object.
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        // addProperty writes JsonNull for a null value, which is how unset fields reach the wire
        // as null.
        object.addProperty(KEY_ID, src.getId());
        object.addProperty(KEY_CLIENT_ID, src.getClientId());
        object.addProperty(KEY_GUIDE_ID, src.getGuideId());
        object.addProperty(KEY_PRODUCT_IDENTIFIER, src.getProductIdentifier());
        object.addProperty(KEY_USER_ID, src.getUserId());
        object.addProperty(KEY_TITLE, src.getTitle());
        object.addProperty(KEY_DESCRIPTION, src.getDescription());
        // Converted via toMillis, so a date at 1456824600000 ms is written as the number
        // 1456824600000.
        object.addProperty(KEY_START_TIME, toMillis(src.getStartTime()));
        object.addProperty(KEY_END_TIME, toMillis(src.getEndTime()));
        // Written as true or false; on reading JsonFields also accepts 1 and 0.
        object.addProperty(KEY_ALL_DAY, src.getAllDay());
        object.addProperty(KEY_REMINDER_MINUTES_BEFORE, src.getReminderMinutesBefore());
        object.addProperty(KEY_LOCATION_NAME, src.getLocationName());
        object.addProperty(KEY_LOCATION_ADDRESS, src.getLocationAddress());
        object.addProperty(KEY_LOCATION_STREET, src.getLocationStreet());
        object.addProperty(KEY_LOCATION_CITY, src.getLocationCity());
        object.addProperty(KEY_LOCATION_STATE, src.getLocationState());
        object.addProperty(KEY_LOCATION_ZIPCODE, src.getLocationZipcode());
        object.addProperty(KEY_LOCATION_COUNTRY, src.getLocationCountry());
        object.addProperty(KEY_LOCATION_LAT, src.getLocationLat());
        object.addProperty(KEY_LOCATION_LON, src.getLocationLon());
        object.addProperty(KEY_HIDDEN, src.getHidden());
        // edited and received are already millisecond longs and pass through unconverted, unlike
        // the start and end dates.
        object.addProperty(KEY_EDITED, src.getEdited());
        object.addProperty(KEY_RECEIVED, src.getReceived());
        return object;
    }

    @Override
    public AdHocScheduleItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null all yield null instead of throwing.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        // Positional arguments: two adjacent Strings or Longs swapped here would still compile but
        // shift fields, so keep this order in step with the constructor.
        return new AdHocScheduleItem(
                JsonFields.getLong(object, KEY_ID),
                JsonFields.getString(object, KEY_CLIENT_ID),
                JsonFields.getInteger(object, KEY_GUIDE_ID),
                JsonFields.getString(object, KEY_PRODUCT_IDENTIFIER),
                JsonFields.getInteger(object, KEY_USER_ID),
                JsonFields.getString(object, KEY_TITLE),
                JsonFields.getString(object, KEY_DESCRIPTION),
                toDate(JsonFields.getLong(object, KEY_START_TIME)),
                toDate(JsonFields.getLong(object, KEY_END_TIME)),
                JsonFields.getBoolean(object, KEY_ALL_DAY),
                JsonFields.getInteger(object, KEY_REMINDER_MINUTES_BEFORE),
                JsonFields.getString(object, KEY_LOCATION_NAME),
                JsonFields.getString(object, KEY_LOCATION_ADDRESS),
                JsonFields.getString(object, KEY_LOCATION_STREET),
                JsonFields.getString(object, KEY_LOCATION_CITY),
                JsonFields.getString(object, KEY_LOCATION_STATE),
                JsonFields.getString(object, KEY_LOCATION_ZIPCODE),
                JsonFields.getString(object, KEY_LOCATION_COUNTRY),
                JsonFields.getDouble(object, KEY_LOCATION_LAT),
                JsonFields.getDouble(object, KEY_LOCATION_LON),
                JsonFields.getBoolean(object, KEY_HIDDEN),
                JsonFields.getLong(object, KEY_EDITED),
                JsonFields.getLong(object, KEY_RECEIVED));
    }

    /**
     * Null stays null, so an unset time becomes JSON null rather than 0.
     */
    private static Long toMillis(Date date) {
        return date != null ? date.getTime() : null;
    }

    /**
     * The inverse of toMillis, turning the number back into a Date.
     */
    private static Date toDate(Long millis) {
        return millis != null ? new Date(millis) : null;
    }
}
