/*
 * Queues a request on the shared RequestQueue that updates the device's push channel subscriptions
 * through GcmPush. execute maps the outcome to a Response: network failures ask the queue to
 * retry, and any other RetrofitError becomes an error. Neither callback does anything with the
 * result.
 */
package com.sydato.android.network;

import com.sydato.android.controller.GcmPush;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;

import org.json.JSONObject;

import support_retrofit.RetrofitError;

public class ChannelSubscriber implements Request<JSONObject, Object> {
    private final GcmPush gcmPush;

    public static void queue(GcmPush gcmPush) {
        ChannelSubscriber updater = new ChannelSubscriber(gcmPush);
        RequestQueue.getInstance().queue(updater);
    }

    public ChannelSubscriber(GcmPush gcmPush) {
        this.gcmPush = gcmPush;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Response<JSONObject, Object> execute() {
        try {
            JSONObject  res = this.gcmPush.updateSubscriptionWithGears();
            return Response.success(res);
        } catch (RetrofitError retrofitError) {
            // Only connectivity failures are retried; HTTP or conversion errors end as an error
            // carrying an empty Object.
            if (retrofitError.isNetworkError()) {
                return Response.retry();
            } else {
                return Response.error(new Object());
            }

        }
    }

    @Override
    public void onSuccess(JSONObject res) {

    }

    @Override
    public void onError(Object error) {

    }
}
