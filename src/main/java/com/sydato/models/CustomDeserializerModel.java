/*
 * A model that decodes its own JSON and hands out a Gson able to use it.
 */
package com.sydato.models;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

/**
 * A model that is its own Gson deserializer, and supplies a Gson with itself registered.
 */
public interface CustomDeserializerModel<T> extends JsonDeserializer<T> {

    Gson getGson();
}
