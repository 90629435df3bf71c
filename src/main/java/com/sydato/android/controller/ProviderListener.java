/*
 * The callback every sign-in provider in this package reports to when its flow ends.
 */
package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.Provider;

/**
 * Receives the outcome of a provider's sign-in: credentials, a cancel, or an error.
 */
public interface ProviderListener {

    /**
     * The provider is passed back, so one listener can tell which sign-in produced the
     * credentials.
     */
    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onCancelled();

    /**
     * The providers here pass exception messages, so message may be null.
     */
    void onError(ErrorResponse.TYPE type, String message);
}
