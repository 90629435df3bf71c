/*
 * A single yes-or-no query on whether someone is signed in right now.
 */
package com.sydato.persistence.spaces;

/**
 * Tells the spaces manager whether a user is signed in, for deciding SSO log-outs.
 */
public interface SessionStateHelper {

    boolean isUserLoggedIn();
}
