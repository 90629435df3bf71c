/*
 * Retrofit interface with two GET calls, both keyed by product identifier, marked GBAuthAPI and
 * returning UpdateResponse: one fetches the version numbers and the other the manifest with the
 * bundle url.
 */
package com.sydato.persistence.guide.updater;

import com.sydato.rest.rest.GBAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Guide update checks: the versions the server has for a guide, and the manifest that tells where
 * to download the new bundle for a space.
 */
public interface UpdateApi {

    @GBAuthAPI
    @GET("api/guides/{product_identifier}/version/")
    Call<UpdateResponse> getVersionInfo(
            @Path("product_identifier") String productIdentifier);

    /**
     * The space uid is sent as a query parameter, so the manifest is asked for one particular
     * space.
     */
    @GBAuthAPI
    @GET("api/guides/{product_identifier}/manifest/")
    Call<UpdateResponse> getManifest(
            @Path("product_identifier") String productIdentifier,
            @Query("space_uid") String spaceUid);
}
