/*
 * Retrofit endpoints for reading a guide's locations: one by id, all of a guide, or those whose
 * name matches a search, with each list paged through PaginatedResponse. The first page is fetched
 * by guide id. Later pages go through the @Url overloads, which take the full link the previous
 * page returned.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.GBAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LocationsApi {

    /**
     * The id fills the {id} segment, so id 7 requests api/locations/7/.
     */
    @GET("api/locations/{id}/")
    @GBAuthAPI
    Call<Location> getLocation(@Path("id") int id);

    @GET("api/locations/")
    @GBAuthAPI
    Call<PaginatedResponse<Location>> getLocations(@Query("guide") int guideId);

    /**
     * Takes a full URL, such as a paged response's next link, to fetch later pages.
     */
    @GET
    @GBAuthAPI
    Call<PaginatedResponse<Location>> getLocations(@Url String url);

    /**
     * Locations of the guide whose name holds the query.
     */
    @GET("api/locations/")
    @GBAuthAPI
    Call<PaginatedResponse<Location>> searchLocations(@Query("guide") int guideId,
                                                      @Query("search") String query);

    /**
     * A later page of a search, by its full URL; the session token goes along as the
     * Authorization header.
     */
    @GET
    @GBAuthAPI
    Call<PaginatedResponse<Location>> searchLocations(@Url String url,
                                                      @Header("Authorization") String authHeader);
}
