/*
 * Retrofit interface with two GET calls, each scoped by a space_uid query. The first fetches a
 * guide by numeric id in the path, the second redeems a code. Both return a HomeGuide.
 */
package com.sydato.android.home;

import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.GBAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuideApi {

    @GET("service/v5/guides/{guide_id}/")
    @GBAuthAPI
    Call<HomeGuide> getGuideDetails(@Path("guide_id") int guideId, @Query("space_uid") String spaceUid);

    @GET("service/v5/redeem/")
    @GBAuthAPI
    Call<HomeGuide> redeemGuide(@Query("code") String nativePassphraseVal, @Query("space_uid") String spaceUid);
}
