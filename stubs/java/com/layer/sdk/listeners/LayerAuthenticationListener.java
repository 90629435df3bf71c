/* Stand-in for the messaging SDK's com.layer.sdk.listeners.LayerAuthenticationListener: hears the client's authentication steps. */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

public interface LayerAuthenticationListener {

    /** Called on the main thread once an identity token has been accepted. */
    void onAuthenticated(LayerClient client, String userId);

    /** Called on the main thread after deauthenticate(). */
    void onDeauthenticated(LayerClient client);

    /**
     * Called on a background thread with a fresh nonce; the listener answers with
     * LayerClient.answerAuthenticationChallenge(identityToken), and may block to fetch the token.
     */
    void onAuthenticationChallenge(LayerClient client, String nonce);

    /** Called on the main thread when an identity token is refused. */
    void onAuthenticationError(LayerClient client, LayerException exception);
}
