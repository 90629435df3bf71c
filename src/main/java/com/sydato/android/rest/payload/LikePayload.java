/*
 * Builds the JSON body for LikeApi.like as a single object whose objects array holds each Like
 * serialized field by field, minus its id. The class is its own Gson serializer, registered once
 * in a shared Gson that getGson returns.
 */
package com.sydato.android.rest.payload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.sydato.models.CustomSerializerModel;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LikePayload implements CustomSerializerModel<LikePayload> {
    private static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(LikePayload.class, new LikePayload())
            .create();

    List<Like> mLikeObjects;

    /**
     * Leaves mLikeObjects unset. The static Gson keeps an instance from this constructor only as
     * its serializer, and serialize reads the list from src, not from this.
     */
    public LikePayload() {}

    public LikePayload(long objectId, NaturalKey.ContentType contentType, boolean isLiked) {
        mLikeObjects = new ArrayList<>();
        mLikeObjects.add(new Like(objectId, contentType, isLiked));
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public JsonElement serialize(LikePayload src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray likesArray = new JsonArray();

        for (Like like: src.mLikeObjects) {
            JsonElement likeElement = context.serialize(like);
            JsonObject likeObject = likeElement.getAsJsonObject();

            // JsonObject.remove returns null when the key is absent, so a Like serialized without
            // an id passes through unchanged.
            likeObject.remove("id");
            likesArray.add(likeObject);
        }

        JsonObject likePayload = new JsonObject();
        likePayload.add("objects", likesArray);
        return likePayload;
    }
}
