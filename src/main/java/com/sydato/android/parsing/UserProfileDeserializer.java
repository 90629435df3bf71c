/*
 * Builds a UserProfile by unwrapping the reply step by step. It takes an optional "data" object
 * first, then an optional "user" object inside whichever level was reached. Whatever remains is
 * deserialized as a User through the Gson context.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.User;
import com.sydato.models.UserProfile;

import java.lang.reflect.Type;

/**
 * Reads a user profile from {"data": {"user": {...}}}, from a top-level {"user": {...}}, or from
 * the user object itself when neither wrapper is there. Anything that is not an object gives a
 * profile without a user.
 */
public class UserProfileDeserializer implements JsonDeserializer<UserProfile> {

    private static final String KEY_DATA = "data";
    private static final String KEY_USER = "user";

    @Override
    public UserProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return new UserProfile(null);
        }
        JsonObject object = json.getAsJsonObject();
        JsonObject data = JsonFields.getObject(object, KEY_DATA);
        if (data != null) {
            object = data;
        }
        // Unlike the save-profile reply, a missing "user" does not mean there is no user: {"data":
        // {"name": ...}} deserializes the data object itself as the User. Whenever "data" is
        // found, a top-level "user" is ignored.
        JsonObject user = JsonFields.getObject(object, KEY_USER);
        if (user != null) {
            object = user;
        }
        return new UserProfile((User) context.deserialize(object, User.class));
    }
}
