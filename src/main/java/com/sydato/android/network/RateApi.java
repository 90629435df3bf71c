/*
 * Retrofit declarations for reading and submitting the ratings of one guide item. Both calls put
 * the product identifier in the path and name the item by its object id and content type, so the
 * two must agree for a rating to show up in a later read.
 */
package com.sydato.android.network;

import com.sydato.android.model.Ratings;
import com.sydato.rest.rest.GBAPI;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Ratings of a guide item, such as a session, identified by the guide, the item's id and its type.
 * Both calls answer with the item's ratings after the call.
 */
public interface RateApi {

    /**
     * Reads without authentication; the id and type travel as query parameters, whereas rate sends
     * them as form fields alongside the caller's Authorization value.
     */
    @GBAPI
    @GET("api/ratings/{product_identifier}/")
    Call<Ratings> getRatings(
        @Path("product_identifier") String productIdentifier,
        @Query("object_id") long id,
        @Query("content_type") String type
    );

    /**
     * Rates the item for the signed-in user; rating is the number of stars.
     */
    @GBAPI
    @FormUrlEncoded
    @POST("api/ratings/{product_identifier}/")
    Call<Ratings> rate(
        @Header("Authorization") String authHeader,
        @Field("rating") int rating,
        @Field("object_id") long id,
        @Field("content_type") String type,
        @Path("product_identifier") String productIdentifier
    );
}
