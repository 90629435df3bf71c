/*
 * Answers whether someone is signed in and returns that user, for callers in this package.
 */
package com.sydato.persistence;

import com.sydato.models.User;

/**
 * Gives the persistence layer the signed-in user without tying it to the app's globals.
 */
public interface CurrentUserProvider {

    boolean userLoggedIn();

    User getCurrentUser();
}
