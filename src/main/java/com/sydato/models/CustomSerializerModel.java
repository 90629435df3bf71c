/*
 * A model that encodes its own JSON and hands out a Gson able to use it.
 */
package com.sydato.models;

import com.google.gson.Gson;
import com.google.gson.JsonSerializer;

/**
 * A model that is its own Gson serializer, and supplies a Gson with itself registered.
 */
public interface CustomSerializerModel<T> extends JsonSerializer<T> {

    Gson getGson();
}
