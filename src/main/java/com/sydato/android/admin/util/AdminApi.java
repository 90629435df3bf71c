/*
 * Retrofit endpoints for admin work on one guide by id: two GETs read the same guide resource into
 * different models, publish status or service level, and a POST publishes it.
 */
package com.sydato.android.admin.util;

import com.sydato.rest.rest.GBAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AdminApi {

    @GBAuthAPI @GET("api/guides/{id}")
    Call<PublishStatus> getPublishStatus(@Path("id") int guideId);

    @GBAuthAPI @GET("api/guides/{id}")
    Call<ServiceLevel> getSubscriptionLevel(@Path("id") int guideId);

    @GBAuthAPI @POST("api/guides/{id}/publish/")
    Call<ResponseBody> publish(@Path("id") int guideId);

}
