/*
 * Retrofit declarations for a guide's feed and its comments. They read feeds, comment discussions,
 * sub-comments and a user's activity list, and they create, delete and report comments or posts.
 * Most objects are addressed by a product identifier, a content type and an object id placed in
 * the URL path. Some calls carry an Authorization header, while reportComment sends an X-GB-UID
 * header instead.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.GBAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeedApi {

    /**
     * Returns the feed of the given guide.
     */
    @GBAPI
    @GET("api/feed/{product_identifier}/")
    Call<GetFeedResponse> getFeed(@Path("product_identifier") String identifier);

    /**
     * Returns the comment discussions for the tagged object in the guide.
     */
    @GBAPI
    @GET("api/comment-discussions/{product_identifier}/{content_type}/{object_id}/")
    Call<GetFeedResponse> getCommentsWithTaggedObject(
        @Path("product_identifier") String productIdentifier,
        @Path("content_type") String tagType,
        @Path("object_id") Long oid
    );

    /**
     * Returns the activity feed of the given user.
     */
    @GBAPI
    @GET("api/user/{id}/app-activity-feed/")
    Call<GetFeedActivityListResponse> getActivityList(@Header("Authorization") String authHeader,
                                                      @Path("id") Integer userId);

    /**
     * Add a new comment.
     */
    @GBAPI
    @POST("api/comments/")
    Call<Comment> createComment(@Header("Authorization") String authHeader, @Body PostingPayload payload);

    /**
     * Posts to the same api/comments/ endpoint as createComment; only the body type (PostPayload)
     * and the response type differ, so the reply is read as a Post here and as a Comment there.
     */
    @GBAPI
    @POST("api/comments/")
    Call<Post> createPost(@Header("Authorization") String authHeader, @Body PostPayload payload);

    /**
     * Returns the sub-comments of an object.
     */
    @GBAPI
    @GET("api/sub-comments/{product_identifier}/{content_type}/{object_id}/")
    Call<GetCommentsResponse> getComments(
        @Path("product_identifier") String productIdentifier,
        @Path("content_type") String contentType,
        @Path("object_id") Integer oid
    );

    /**
     * Delete a given post
     */
    @GBAPI
    @DELETE("api/comments/{comment_id}/")
    Call<ResponseBody> deletePost(
        @Header("Authorization") String authHeader, @Path("comment_id") Integer commentId
    );

    /**
     * Report a comment.
     */
    @GBAPI
    @POST("api/comments/{comment_id}/report/")
    Call<ResponseBody> reportComment(
        @Header("X-GB-UID") String uid,
        @Path("comment_id") Integer commentId,
        @Body ReportPayload reportPayload
    );
}
