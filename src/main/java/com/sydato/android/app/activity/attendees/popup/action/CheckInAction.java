/*
 * Sends one set-attendance request for a guide through the shared RequestQueue and maps its result
 * onto the three ActionResponseCallback outcomes. The only state is the application context and
 * the guide id, so one instance can be run more than once. A success also posts
 * AttendeeDataUpdatedEvent so that other screens can reload attendee data.
 */
package com.sydato.android.app.activity.attendees.popup.action;

import android.content.Context;

import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.messaging.event.AttendeeDataUpdatedEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.SessionState;

/**
 * Checks the signed-in user in to a guide on the server, so the user shows among its attendees
 * and can connect and message there. The callback hears the outcome on the main thread.
 */
public class CheckInAction {

    private final Context context;
    private final long guideId;

    public CheckInAction(Context context, long guideId) {
        // The application context is kept, so a queued request does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.guideId = guideId;
    }

    /**
     * Without a guide or a signed-in user nothing is sent and the callback gets onError().
     */
    public void run(final ActionResponseCallback callback) {
        if (guideId <= 0 || !SessionState.getInstance().isUserLoggedIn()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // The request keeps the attendance cache in step with the server on success and error.
        RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(context, (int) guideId, true) {
            @Override
            public void onSuccess(ServerResponseImpl response) {
                // Calling super first lets the request finish its own success handling before the
                // event and the callback fire.
                super.onSuccess(response);
                new AttendeeDataUpdatedEvent().post();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A network error skips super.onError and sets the cached attendance for this
                // guide to false directly. It then reports through the argument-less onError and
                // does not pass the ErrorResponse on.
                if (error != null && error.getType() == ErrorResponse.TYPE.NETWORK_ERROR) {
                    // The caller tells the user about the missing connection itself.
                    CurrentUserAttendingEvents.getInstance().setAttendance(guideId, false);
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }

                // Every other error, including a null one, goes through the request's own error
                // handling and reaches the callback with the ErrorResponse, which may be null.
                super.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
