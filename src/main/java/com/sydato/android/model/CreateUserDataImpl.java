/*
 * Holds a pending sign-up in three mutable fields that stay null until their setters run; the
 * getters hand back exactly what was last set.
 */
package com.sydato.android.model;

import com.sydato.android.view.Provider;

/**
 * The CreateUserData handed between screens as a sticky event.
 */
public class CreateUserDataImpl implements CreateUserData {

    private Credentials credentials;
    private Provider provider;
    /**
     * Read by getInitialData but written by setData, so the getter and setter names do not match.
     */
    private ErrorResponse.ErrorDoesNotExistData.InitialData data;

    public CreateUserDataImpl() {
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    @Override
    public ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData() {
        return data;
    }

    public void setData(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        this.data = data;
    }
}
