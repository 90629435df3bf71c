/*
 * Turns a save-profile reply into a SaveProfileResponse that holds either the User that Gson
 * builds from the chosen object or null. A "data" object, when present, replaces the top level as
 * the place where "user" is looked up. A "data" value that is an array, a primitive or JSON null
 * is ignored.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.models.User;

import java.lang.reflect.Type;

/**
 * Reads the saved user from {"data": {"user": {...}}}, or from a top-level "user" when there is no
 * "data" object. Without either the response holds no user.
 */
public class SaveProfileResponseDeserializer implements JsonDeserializer<SaveProfileResponse> {

    private static final String KEY_DATA = "data";
    private static final String KEY_USER = "user";

    @Override
    public SaveProfileResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return new SaveProfileResponse(null);
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement data = object.get(KEY_DATA);
        // Once a data object is found, the top level is no longer consulted, so {"data": {},
        // "user": {...}} gives a null user.
        if (data != null && data.isJsonObject()) {
            object = data.getAsJsonObject();
        }
        JsonElement user = object.get(KEY_USER);
        if (user == null || !user.isJsonObject()) {
            return new SaveProfileResponse(null);
        }
        return new SaveProfileResponse((User) context.deserialize(user, User.class));
    }
}
