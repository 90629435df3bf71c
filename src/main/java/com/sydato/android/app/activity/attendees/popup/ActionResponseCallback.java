/*
 * Three outcomes: success, an error that the server returned, and a failure with no server answer
 * at all.
 */
package com.sydato.android.app.activity.attendees.popup;

import com.sydato.android.model.ErrorResponse;

/**
 * The outcome of an action run against the server.
 */
public interface ActionResponseCallback {

    /**
     * Called once the server accepted the action.
     */
    void onSuccess();

    /**
     * The server answered with an error.
     */
    void onError(ErrorResponse errorResponse);

    /**
     * The action could not be run, e.g. there was no connection.
     */
    void onError();
}
