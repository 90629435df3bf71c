package com.sydato.android.controller.analytics;

import com.google.gson.JsonObject;
import com.sydato.rest.rest.GBAPI;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint of the metrics host; built through RetrofitProvider.newMarieApi.
 */
public interface MetricsApi {

    /**
     * Sends a batch of tracked events, each {"event": name, "properties": {...}}.
     */
    @GBAPI
    @POST("api/events/")
    Call<ResponseBody> sendEvents(@Body List<JsonObject> events);
}
