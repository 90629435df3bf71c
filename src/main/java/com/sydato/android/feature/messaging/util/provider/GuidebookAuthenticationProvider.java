/*
 * Supplies credentials and identity tokens to the Layer SDK's authentication flow. setCredentials
 * stores the app ID and user ID in private shared preferences named after this class. When Layer
 * issues a challenge, respondToChallenge reads that stored pair back, fetches an identity token
 * from the messaging API with the session data and the nonce, and answers the challenge. Success
 * and failure are reported to the single callback given to setCallback. routeLogin decides whether
 * to send the user to the sign-up fork screen.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.rest.api.MessagingApi;
import com.sydato.android.rest.payload.LayerAuthPayload;
import com.sydato.android.rest.response.LayerAuthResponse;
import com.sydato.rest.rest.RetrofitProvider;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

import java.io.IOException;

import retrofit2.Response;

public class GuidebookAuthenticationProvider implements LayerAuthenticationProvider<GuidebookAuthenticationProvider.Credentials> {

    private Context context;
    private LayerAuthenticationProvider.Callback callback;

    private final SharedPreferences preferences;
    private MessagingApi api;

    public GuidebookAuthenticationProvider(Context context) {
        this.context = context;
        // The file is named after the class's simple name, so it holds only this provider's two
        // keys.
        this.preferences = context.getSharedPreferences(GuidebookAuthenticationProvider.class.getSimpleName(), Context.MODE_PRIVATE);
        this.api = RetrofitProvider.newBuilderApi(MessagingApi.class);
    }

    @Override
    public LayerAuthenticationProvider<Credentials> setCredentials(Credentials cred) {
        if (cred == null) {
            // Null credentials remove both keys, so hasCredentials then returns false and
            // challenges fail until new credentials are set.
            preferences.edit().clear().commit();
        } else {
            // Persist the app ID and user ID to Shared Preferences
            preferences.edit()
                       .putString("appId", cred.getLayerAppId())
                       .putString("userId", cred.getUserId())
                       .commit();
        }
        return this;
    }

    @Override
    public boolean hasCredentials() {
        // Only the app ID key is checked; a stored app ID with a missing user ID still counts as
        // having credentials.
        return preferences.contains("appId");
    }

    @Override
    public LayerAuthenticationProvider<Credentials> setCallback(LayerAuthenticationProvider.Callback callback) {
        // A single callback is kept, so setting a new one replaces the previous one.
        this.callback = callback;
        return this;
    }

    /**
     * A Credentials object for Guidebook Authentication
     */
    public static class Credentials {
        private final String userId;
        private final String layerAppId;

        /**
         * A Uri contributes only its last path segment, so a path ending in "/apps/xyz" yields
         * "xyz".
         */
        public Credentials(Uri layerAppId, String userId) {
            this(layerAppId == null ? null : layerAppId.getLastPathSegment(), userId);
        }

        public Credentials(String layerAppId, String userId) {
            if (layerAppId == null) {
                layerAppId = null;
            } else if (layerAppId.contains("/")) {
                layerAppId = layerAppId.substring(layerAppId.lastIndexOf("/") + 1);
            }
            this.layerAppId = layerAppId;
            this.userId = userId;
        }

        public String getUserId(){
            return userId;
        }

        public String getLayerAppId(){
            return layerAppId;
        }
    }

    @Override
    public void onAuthenticated(LayerClient layerClient, String userId) {
        // The client reconnects before the callback hears of success, and a missing callback is
        // tolerated.
        layerClient.connect();
        if (callback != null) {
            callback.onSuccess(this, userId);
        }
    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        // no op
    }

    @Override
    public void onAuthenticationChallenge(LayerClient client, String nonce) {
        // The callback hears of an error only when no token was sent back to Layer.
        if (!respondToChallenge(client, nonce) && callback != null) {
            callback.onError(this, "error retrieving identity token");
        }
    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        String description = "Failed to authenticate with Layer: " + e.getMessage();
        if (callback != null) {
            callback.onError(this, description);
        }
    }

    @Override
    public boolean routeLogin(LayerClient layerClient, String requestedUserId, Activity activity) {
        // A null requested user returns true without starting anything. An authenticated client
        // returns false. A client with stored credentials returns true without routing. Only the
        // remaining case starts the sign-up fork screen.
        if (requestedUserId == null) {
            return true;
        } else if (layerClient != null && layerClient.isAuthenticated()) {
            return false; // No routing required
        } else if (layerClient != null && hasCredentials()) {
            return true; // Authentication in progress.
        }

        // Route to sign in / sign up fork activity, clearing out the task stack.
        Intent intent = new Intent(activity, SignUpForkActivity.class);
        // These flags clear the existing task, so the sign-up fork becomes the only activity in a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return true;
    }

    private boolean respondToChallenge(LayerClient layerClient, String nonce) {
        // Rebuilding through the constructor strips any slash prefix again; a missing app ID or
        // user ID ends the attempt with false.
        Credentials authCredentials = new Credentials(preferences.getString("appId", null), preferences.getString("userId", null));
        if (authCredentials.getUserId() == null || authCredentials.getLayerAppId() == null) return false;

        try {
            // Retrofit's execute blocks the calling thread until the token request completes.
            Response<LayerAuthResponse> response = api.getLayerIdentityToken(
                    SessionState.getInstance().getData(),
                    new LayerAuthPayload(preferences.getString("userId", null), nonce)
            ).execute();

            // Retrofit gives a null body for unsuccessful HTTP responses, so those fall through to
            // return false.
            if (response.body() != null) {
                String token = response.body().getIdentityToken();
                layerClient.answerAuthenticationChallenge(token);
                return true;
            }
        } catch (IOException e) {
            // A network failure is logged and also ends in false, which triggers the callback
            // error in onAuthenticationChallenge.
            e.printStackTrace();
        }

        return false;
    }
}
