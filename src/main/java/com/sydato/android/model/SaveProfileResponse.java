/*
 * Wraps the user returned by a profile save; it is the typed result of AccountApi.saveProfile.
 */
package com.sydato.android.model;

import com.sydato.models.User;

/**
 * The answer to saving the signed-in user's profile: the user as now stored on the server.
 * Built by SaveProfileResponseDeserializer.
 */
public class SaveProfileResponse extends ServerResponseImpl {

    /**
     * Final, and set only through the constructor.
     */
    private final User currentUser;

    public SaveProfileResponse(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Null when the server sent no user.
     */
    public User getCurrentUser() {
        return currentUser;
    }
}
