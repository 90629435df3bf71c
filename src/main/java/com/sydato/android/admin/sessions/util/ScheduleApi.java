/*
 * Retrofit endpoints for the admin schedule. They list a guide's sessions by date range or by
 * search, page through later results by their full link, and change or delete one session by id.
 * The list calls keep ordering=start_time in the path, and guide, dates and search are added as
 * query parameters after it.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.GBAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ScheduleApi {

    /**
     * Sessions of the guide starting on the days from startDate to endDate (both "yyyy-MM-dd",
     * both included), ordered by start time.
     */
    @GET("api/sessions/?ordering=start_time")
    @GBAuthAPI
    Call<PaginatedResponse<Session>> getSessions(@Query("guide") int guideId,
                                                 @Query("start_date") String startDate,
                                                 @Query("end_date") String endDate);

    /**
     * Takes a full URL, such as a paged response's next link, to fetch later pages.
     */
    @GET
    @GBAuthAPI
    Call<PaginatedResponse<Session>> getSessions(@Url String url);

    /**
     * Sessions of the guide whose text holds the query, ordered by start time.
     */
    @GET("api/sessions/?ordering=start_time")
    @GBAuthAPI
    Call<PaginatedResponse<Session>> searchSessions(@Query("guide") int guideId,
                                                    @Query("search") String query);

    /**
     * Sends only the fields set in the session, so a diff changes just those.
     */
    @PATCH("api/sessions/{id}/")
    @GBAuthAPI
    Call<ResponseBody> updateSession(@Path("id") long id, @Body Session session);

    /**
     * The id fills the {id} segment, so id 42 deletes api/sessions/42/; the answer is left as a
     * raw ResponseBody.
     */
    @DELETE("api/sessions/{id}/")
    @GBAuthAPI
    Call<ResponseBody> deleteSession(@Path("id") long id);
}
