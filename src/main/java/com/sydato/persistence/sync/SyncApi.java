/*
 * Retrofit interface for three synced data sets, all marked GBAuthAPI. Each set has a GET that
 * takes since and a POST that takes a list. The edges pass their last down version as since and
 * store the version that comes back; for a POST, only success is checked.
 */
package com.sydato.persistence.sync;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.rest.GBAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's synced data. GETs return what changed on the server after a version; POSTs
 * send local changes and return the server's version after storing them.
 */
public interface SyncApi {

    @GBAuthAPI
    @GET("api/sync/my-schedule-items/")
    Call<SyncResponse<MyScheduleItem>> getMyScheduleItems(@Query("since") long since);

    @GBAuthAPI
    @POST("api/sync/my-schedule-items/")
    Call<SyncResponse<MyScheduleItem>> postMyScheduleItems(@Body List<MyScheduleItem> items);

    @GBAuthAPI
    @GET("api/sync/personal-schedule-items/")
    Call<SyncResponse<AdHocScheduleItem>> getAdHocScheduleItems(@Query("since") long since);

    @GBAuthAPI
    @POST("api/sync/personal-schedule-items/")
    Call<SyncResponse<AdHocScheduleItem>> postAdHocScheduleItems(@Body List<AdHocScheduleItem> items);

    @GBAuthAPI
    @GET("api/sync/todo-lists/")
    Call<SyncResponse<TodoListResource>> getTodoLists(@Query("since") long since);

    @GBAuthAPI
    @POST("api/sync/todo-lists/")
    Call<SyncResponse<TodoListResource>> postTodoLists(@Body List<TodoListResource> lists);
}
