/*
 * Turns the error body into an ErrorResponse: it reads the code and message as strings, maps the
 * code to a TYPE and, for missing-account errors with a data object, lets Gson read that object
 * into InitialData. Odd shapes are tolerated: a missing or non-text field reads as null, and an
 * unmatched code reads as UNKNOWN.
 */
package com.sydato.android.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an error body of the form {"error": "NOT_AUTHORIZED", "message": "...", "data": {...}}.
 * The error code picks the {@link ErrorResponse.TYPE} (ignoring case, UNKNOWN when it matches
 * none); a DOES_NOT_EXIST error that carries a data object becomes an
 * {@link ErrorResponse.ErrorDoesNotExistData} holding that data.
 */
public class ErrorResponseDeserializer implements JsonDeserializer<ErrorResponse> {

    private static final String KEY_ERROR = "error";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    @Override
    public ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A body that is not an object is still an error: a bare string such as "oops" becomes the
        // message of an UNKNOWN error, while null, arrays and JSON null give a null message.
        if (json == null || !json.isJsonObject()) {
            return new ErrorResponse(ErrorResponse.TYPE.UNKNOWN, json != null && json.isJsonPrimitive() ? json.getAsString() : null);
        }
        JsonObject object = json.getAsJsonObject();

        ErrorResponse.TYPE type = findType(getString(object, KEY_ERROR));
        String message = getString(object, KEY_MESSAGE);

        JsonElement data = object.get(KEY_DATA);
        // A DOES_NOT_EXIST code with a data object is upgraded to DOES_NOT_EXIST_DATA; a
        // DOES_NOT_EXIST_DATA code without one stays a plain ErrorResponse, so callers cannot rely
        // on the subclass from the type alone.
        if ((type == ErrorResponse.TYPE.DOES_NOT_EXIST || type == ErrorResponse.TYPE.DOES_NOT_EXIST_DATA)
                && data != null && data.isJsonObject()) {
            // Going through the context uses the Gson setup, so the avatar_url mapping on
            // InitialData applies.
            ErrorResponse.ErrorDoesNotExistData.InitialData initialData =
                    context.deserialize(data, ErrorResponse.ErrorDoesNotExistData.InitialData.class);
            return new ErrorResponse.ErrorDoesNotExistData(message, initialData);
        }

        return new ErrorResponse(type, message);
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Numbers and booleans come back as text; objects, arrays and JSON null give null.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * Example: "not_authorized" gives NOT_AUTHORIZED, and "teapot" or null gives UNKNOWN.
     */
    private static ErrorResponse.TYPE findType(String code) {
        if (code != null) {
            for (ErrorResponse.TYPE type : ErrorResponse.TYPE.values()) {
                if (type.name().equalsIgnoreCase(code)) {
                    return type;
                }
            }
        }
        return ErrorResponse.TYPE.UNKNOWN;
    }
}
