/*
 * Declares the Retrofit endpoints the home feed uses: the feed for a space as an RxJava
 * Observable, and paged guide, category, upcoming and search lists as Calls. First pages are built
 * from a space uid plus path or query values. Later pages are requested by passing a full URL
 * through @Url.
 */
package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.home.Category;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.GBAuthAPI;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HomeFeedApi {

    /**
     * Emits the whole feed as one list, which HomeFeedFetcher then splits into single items.
     */
    @GBAuthAPI
    @GET("api/space-home/{space_uid}/")
    Observable<List<HomeFeedItem>> getFeedRx(
            @Path("space_uid") String appUid);

    /**
     * Takes a complete URL, such as a next-page link, in place of a relative path.
     */
    @GBAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> getMoreGuides(
            @Url String nextPageUrl);

    @GBAuthAPI
    @GET("api/space-home/{space_uid}/categories/{category_id}/guides/")
    Call<PaginatedResponse<HomeGuide>> getCategory(
            @Path("space_uid") String appUid,
            @Path("category_id") int categoryId);

    @GBAuthAPI
    @GET
    Call<PaginatedResponse<Category>> getCategories(
            @Url String next);

    @GBAuthAPI
    @GET("api/space-home/{space_uid}/upcoming-guides/")
    Call<PaginatedResponse<HomeGuide>> getUpcomingGuides(
            @Path("space_uid") String appUid);

    @GBAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> getUpcomingGuidesNextPage(
            @Url String nextUrl);

    /**
     * Sends no search_all_app_spaces parameter, so the server's default for it applies.
     */
    @GBAuthAPI
    @GET("service/v5/search/")
    Call<PaginatedResponse<HomeGuide>> searchGuides(
            @Query("query") String query,
            @Query("space_uid") String spaceUid);

    /**
     * Same path as the overload above, with the extra search_all_app_spaces flag.
     */
    @GBAuthAPI
    @GET("service/v5/search/")
    Call<PaginatedResponse<HomeGuide>> searchGuides(
            @Query("query") String query,
            @Query("space_uid") String spaceUid,
            @Query("search_all_app_spaces") boolean searchAllAppSpaces);

    @GBAuthAPI
    @GET
    Call<PaginatedResponse<HomeGuide>> searchGuidesNextPage(
            @Url String url);
}
