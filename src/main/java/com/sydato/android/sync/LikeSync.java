/*
 * Refreshes the cached likes of the signed-in user. When a session exists, the network is up and a
 * current user is set, it fetches that user's likes with the session token and device id. It then
 * writes them into that user's LikeCache and posts LikeSyncCompleted on the default EventBus.
 */
package com.sydato.android.sync;

import android.content.Context;

import com.sydato.android.cache.LikeCache;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.NetworkUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeSync {

    public static void syncLikes(final Context context) {
        // If logged in and network is available
        if (SessionState.getInstance().isUserLoggedIn() && NetworkUtil.isNetworkAvailable(context)) {
            // A logged-in session does not ensure a user object; without one there is no id to key
            // the cache, so the sync stops here.
            if (GlobalsUtil.CURRENT_USER == null) {
                return;
            }
            // The id is captured now, not in the callback, so the response lands in the cache of
            // the user who started the request even if CURRENT_USER changes meanwhile.
            final int userId = GlobalsUtil.CURRENT_USER.getId();
            LikeApi api = RetrofitProvider.newBuilderApi(LikeApi.class);
            String jwtData = SessionState.getInstance().getData();
            String deviceId = DeviceUtil.getDeviceId(context);
            Callback<GetLikesResponse> callback = new retrofit2.Callback<GetLikesResponse>() {
                @Override
                public void onResponse(Call<GetLikesResponse> call, Response<GetLikesResponse> response) {
                    // Error responses, empty bodies and network failures in onFailure are all
                    // dropped, so no event is posted and the old cache stays.
                    if (response.isSuccessful() && response.body() != null) {
                        GetLikesResponse likesResponse = response.body();
                        LikeCache cache = new LikeCache(context, userId);
                        cache.write(likesResponse.getLikes());
                        cache.close();
                        EventBus.getDefault().post(new LikeSyncCompleted());
                    }
                }

                @Override
                public void onFailure(Call<GetLikesResponse> call, Throwable t) {
                }
            };
            api.getLikes(jwtData, deviceId).enqueue(callback);
        }
    }
}
