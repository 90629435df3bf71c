/*
 * Retrofit declarations for the user's likes: reading one like or all of them, listing who liked
 * an object, and sending like or unlike changes with a PATCH whose body LikePayload builds.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.Like;
import com.sydato.models.WhoLiked;
import com.sydato.rest.rest.GBAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface LikeApi {
    String PATH = "ua/v2/user-likes/";

    @GBAPI
    @GET(PATH + "{id}")
    Call<Like> getLike(
        @Header("Authorization") String authHeader,
        @Header("X-GB-UID") String uid,
        @Path("id") Long id
    );

    /**
     * The limit=0 query is fixed in the relative URL, so callers cannot change it through this
     * method.
     */
    @GBAPI
    @GET(PATH + "?limit=0")
    Call<GetLikesResponse> getLikes(
        @Header("Authorization") String authHeader,
        @Header("X-GB-UID") String uid
    );

    /**
     * Starts with a slash, so Retrofit resolves it from the host root and drops any path in the
     * base URL, unlike the PATH-based calls.
     */
    @GBAPI
    @GET("/api/who-liked-object/{product_identifier}/{content_type}/{object_id}/")
    Call<WhoLiked> getWhoLikedObject(
        @Header("Authorization") String authHeader,
        @Path("product_identifier") String productSlug,
        @Path("content_type") String contentType,
        @Path("object_id") Integer objectId
    );

    @GBAPI
    @PATCH(PATH)
    Call<ResponseBody> like(
        @Header("Authorization") String authHeader,
        @Header("X-GB-UID") String uid,
        @Body LikePayload likePayload
    );
}
