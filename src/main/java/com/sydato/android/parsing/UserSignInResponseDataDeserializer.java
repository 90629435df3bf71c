/*
 * Fills a UserSignInResponse.Data from the sign-in data object: the token as a string, the user
 * through the Gson context, and the password-change flag from either spelling of its key. A fresh
 * Data is returned even for non-object input, so callers never get null from here.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;

import java.lang.reflect.Type;

/**
 * Reads the data of a sign-in response: {"jwt": "...", "user": {...}, "password_change_needed":
 * false}. The camel-case key "passwordChangeNeeded" is accepted as well. A missing user or token
 * reads as null, and a missing flag as false.
 */
public class UserSignInResponseDataDeserializer implements JsonDeserializer<UserSignInResponse.Data> {

    private static final String KEY_JWT = "jwt";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD_CHANGE_NEEDED = "password_change_needed";
    private static final String KEY_PASSWORD_CHANGE_NEEDED_CAMEL = "passwordChangeNeeded";

    @Override
    public UserSignInResponse.Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        UserSignInResponse.Data data = new UserSignInResponse.Data();
        if (json == null || !json.isJsonObject()) {
            return data;
        }
        JsonObject object = json.getAsJsonObject();

        data.setJwt(JsonFields.getString(object, KEY_JWT));

        // setUser is called only when "user" is an object; otherwise the Data keeps whatever user
        // it starts with.
        JsonObject user = JsonFields.getObject(object, KEY_USER);
        if (user != null) {
            data.setUser((User) context.deserialize(user, User.class));
        }

        // The snake_case key wins whenever it gives a value. For example,
        // {"password_change_needed": false, "passwordChangeNeeded": true} yields false. The
        // camel-case key is read only when the first key gives null.
        Boolean passwordChangeNeeded = JsonFields.getBoolean(object, KEY_PASSWORD_CHANGE_NEEDED);
        if (passwordChangeNeeded == null) {
            passwordChangeNeeded = JsonFields.getBoolean(object, KEY_PASSWORD_CHANGE_NEEDED_CAMEL);
        }
        data.setPasswordChangeNeeded(passwordChangeNeeded != null && passwordChangeNeeded);
        return data;
    }
}
