/*
 * Base for sign-in providers that authenticate in a custom tab and receive a verifier back through
 * SignInFragment.Listener. getCredentials(listener) stores the listener and asks the subclass to
 * show the tab. When a verifier arrives, the subclass's getCredentials(String) exchanges it for
 * Credentials on an IO thread and the result goes to the listener. An empty verifier counts as a
 * cancellation.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.Provider;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import twitter4j.TwitterException;

public abstract class CustomTabBasedProvider implements SignInFragment.Listener, Provider {

    protected Activity activity;
    protected SignInFragment fragment;

    private ProviderListener listener;

    protected CustomTabBasedProvider(Activity activity) {
        this.activity = activity;
    }

    protected abstract Credentials getCredentials(String verifier)
            throws RuntimeException, TwitterException;

    protected abstract String getAuthenticationUrl();

    protected abstract void showCustomTab(ProviderListener listener);

    @Override
    public void onVerifierReceived(String verifier) {
        final CustomTabBasedProvider provider = this;
        if (!TextUtils.isEmpty(verifier)) {
            // The exchange runs on Schedulers.io(); any error reaches the listener as
            // NETWORK_ERROR with the exception message.
            Single.fromCallable(() -> getCredentials(verifier)).observeOn(io.reactivex.a.b.a_2.a()).subscribeOn(Schedulers.io())
                    .doOnError(e -> listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage()))
                    .subscribe(credentials -> listener.onCredentialsReceived(provider, credentials));
        } else {
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        showCustomTab(listener);
    }

    @Override
    public void onCancel() {
        // Neither onCancel nor onError checks the listener for null, so getCredentials(listener)
        // must be called first.
        listener.onCancelled();
    }

    @Override
    public void onError(String error) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, error);
    }
}
