/*
 * Unwraps a guide details answer and hands the remaining object to the HomeGuide adapter on the
 * calling Gson. The two wrappers are peeled in a fixed order, data then guide, each only when
 * present as an object.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.persistence.home.HomeGuide;

import java.lang.reflect.Type;

/**
 * Reads the answer of a guide details call: the guide under "data", under "guide", or the guide
 * object itself when neither wrapper is there. Anything that is not an object gives a response
 * without a guide.
 */
public class GuideDetailsResponseDeserializer implements JsonDeserializer<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

    private static final String KEY_DATA = "data";
    private static final String KEY_GUIDE = "guide";

    /**
     * The guide a guide details call described.
     */
    public static class GuideDetailsResponse {
        private final HomeGuide guide;

        public GuideDetailsResponse(HomeGuide guide) {
            this.guide = guide;
        }

        /**
         * Null when the answer held no guide.
         */
        public HomeGuide getGuide() {
            return guide;
        }
    }

    @Override
    public GuideDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return new GuideDetailsResponse(null);
        }
        JsonObject object = json.getAsJsonObject();
        // A "data" key holding a non-object is ignored and the outer object is kept.
        JsonObject data = JsonFields.getObject(object, KEY_DATA);
        if (data != null) {
            object = data;
        }
        // Looked up inside data when data existed, so {"data":{"guide":{...}}} unwraps both
        // levels, while a guide beside data is never found.
        JsonObject guide = JsonFields.getObject(object, KEY_GUIDE);
        if (guide != null) {
            object = guide;
        }
        // Uses the caller's Gson, so HomeGuide goes through whatever adapter is registered there.
        return new GuideDetailsResponse((HomeGuide) context.deserialize(object, HomeGuide.class));
    }
}
