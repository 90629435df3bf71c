/*
 * Holds one User, set once in the constructor and never replaced; getUser hands back that same
 * reference.
 */
package com.sydato.models;

/**
 * A user's profile as the profile endpoint answers it, built by UserProfileDeserializer.
 */
public class UserProfile {

    private final User user;

    public UserProfile(User user) {
        this.user = user;
    }

    /**
     * Null when the answer held no user.
     */
    public User getUser() {
        return user;
    }
}
