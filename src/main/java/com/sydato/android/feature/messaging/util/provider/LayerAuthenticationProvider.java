/*
 * Declares what MessagingHelper needs from a sign-in provider. As the client's
 * LayerAuthenticationListener it answers authentication events using stored credentials, and it
 * reports the outcome to a replaceable callback. It can also route the user to a sign-in screen.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.app.Activity;

import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerAuthenticationListener;

/**
 * Signs the messaging client in: registered as the client's authentication listener, it answers
 * its challenges with identity tokens obtained with the stored credentials.
 *
 * @param <T> the credentials this provider signs in with
 */
public interface LayerAuthenticationProvider<T> extends LayerAuthenticationListener {

    /**
     * Stores the credentials used for the next challenges; null forgets them.
     */
    LayerAuthenticationProvider<T> setCredentials(T credentials);

    /**
     * Tells whether credentials are stored now for answering challenges.
     */
    boolean hasCredentials();

    /**
     * The callback hearing how the next authentications end; null for none.
     */
    LayerAuthenticationProvider<T> setCallback(Callback callback);

    /**
     * Sends the user to sign in when the client cannot authenticate on its own. Returns false when
     * no routing is needed because the client is already authenticated.
     */
    boolean routeLogin(LayerClient layerClient, String requestedUserId, Activity activity);

    /**
     * The result of one authentication. MessagingHelper wraps a caller's Callback so that it hears
     * only one result.
     */
    interface Callback {
        void onSuccess(LayerAuthenticationProvider provider, String userId);

        void onError(LayerAuthenticationProvider provider, String error);
    }
}
