/*
 * The static logout method captures the token up front and queues the request on the RequestQueue
 * singleton. execute makes one blocking logout call and reports success, a retry after a network
 * failure, or the RetrofitError. Both result hooks are empty, so the outcome changes nothing
 * locally.
 */
package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.rest.ApiUtil;

import okhttp3.ResponseBody;

import support_retrofit.RetrofitError;

/**
 * Tells the server that the session's token is signed out. The token is read when logout is
 * called, so the session may be cleared right after; network failures are retried by the queue.
 */
public class LogoutUser implements Request<ResponseBody, RetrofitError> {

    private final AccountApi api;
    private final String jwt;

    /**
     * Does nothing when no token is stored.
     */
    public static void logout(Context context) {
        String jwt = SessionState.getInstance().getData();
        // A null or empty token stops here, so nothing is queued when there is no session.
        if (TextUtils.isEmpty(jwt)) return;
        RequestQueue.getInstance().queue(new LogoutUser(context.getApplicationContext(), jwt));
    }

    private LogoutUser(Context context, String jwt) {
        this.api = ApiUtil.newApi(context, AccountApi.class);
        this.jwt = jwt;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Response<ResponseBody, RetrofitError> execute() {
        try {
            // The second argument is always sent as an empty string.
            return Response.success(api.logout(jwt, ""));
        } catch (RetrofitError error) {
            if (error.isNetworkError()) {
                return Response.retry();
            }
            return Response.error(error);
        }
    }

    @Override
    public void onSuccess(ResponseBody result) {
    }

    /**
     * The server refused; the local sign-out goes ahead anyway.
     */
    @Override
    public void onError(RetrofitError error) {
    }
}
