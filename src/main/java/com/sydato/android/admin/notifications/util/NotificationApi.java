/*
 * Declares the Retrofit calls for listing, creating, patching and deleting notification messages.
 * Each call carries GBAuthAPI and returns a Call that has not yet run.
 */
package com.sydato.android.admin.notifications.util;

import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.GBAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NotificationApi {

    /**
     * Lists one guide's notifications, latest scheduled send time first.
     */
    @GET("api/messages/?ordering=-scheduled_send_time")
    @GBAuthAPI
    Call<PaginatedResponse<Notification>> getNotifications(@Query("guide") long id);

    /**
     * Takes a complete URL instead of a relative path, so a full page address can be requested as
     * it is.
     */
    @GET
    @GBAuthAPI
    Call<PaginatedResponse<Notification>> getNotifications(@Url String url);

    @POST("api/messages/")
    @GBAuthAPI
    Call<ResponseBody> createNotification(@Body Notification notification);

    @PATCH("api/messages/{id}/")
    @GBAuthAPI
    Call<ResponseBody> updateNotification(@Path("id") long id, @Body Notification notification);

    @DELETE("api/messages/{id}/")
    @GBAuthAPI
    Call<ResponseBody> deleteNotification(@Path("id") long id);

}
