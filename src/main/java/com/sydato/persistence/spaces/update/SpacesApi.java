/*
 * Retrofit calls for spaces: fetch one space by uid, search by text, and follow the search pages.
 * All are marked GBAuthAPI. A caller runs searchSpaces first, then passes each page's next link to
 * searchSpacesNextPage while a next link is given.
 */
package com.sydato.persistence.spaces.update;

import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.rest.rest.GBAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SpacesApi {

    @GBAuthAPI
    @GET("api/spaces/{space_uid}/")
    Call<Space> getSpace(
            @Path("space_uid") String spaceUid);

    @GBAuthAPI
    @GET("service/v5/search/spaces/")
    Call<PaginatedResponse<Subspace>> searchSpaces(
            @Query("query") String query);

    /**
     * The url is the "next" link of the previous page.
     */
    @GBAuthAPI
    @GET
    Call<PaginatedResponse<Subspace>> searchSpacesNextPage(
            @Url String nextPageUrl);
}
