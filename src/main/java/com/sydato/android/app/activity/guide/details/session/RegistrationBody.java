/*
 * Gson serializes this immutable object into the JSON body that LimitedRegistrationInteractor
 * sends, with each field under the snake_case key in its annotation.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

/**
 * Request to register for a limited session, or to join its waitlist. With overrideConflict set
 * the server drops a conflicting registration instead of refusing.
 */
public class RegistrationBody {

    @SerializedName("session_id") private final long sessionId;
    @SerializedName("product_identifier") private final String productIdentifier;
    /**
     * True asks for a waitlist place instead of a registration; the interactor sets it from
     * whether waitlist or register was called.
     */
    @SerializedName("waitlist") private final boolean waitlist;
    @SerializedName("override_conflict") private final boolean overrideConflict;

    public RegistrationBody(long sessionId, String productIdentifier, boolean waitlist, boolean overrideConflict) {
        this.sessionId = sessionId;
        this.productIdentifier = productIdentifier;
        this.waitlist = waitlist;
        this.overrideConflict = overrideConflict;
    }
}
