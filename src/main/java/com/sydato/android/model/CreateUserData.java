/*
 * Gives read-only access to a pending sign-up; CreateUserDataImpl adds the setters that fill it in
 * before other screens read it.
 */
package com.sydato.android.model;

import com.sydato.android.view.Provider;

/**
 * What is known about a user who signed in with a provider but has no account yet: the
 * provider, its credentials and the profile data the provider gave.
 */
public interface CreateUserData {

    Credentials getCredentials();

    Provider getProvider();

    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();
}
