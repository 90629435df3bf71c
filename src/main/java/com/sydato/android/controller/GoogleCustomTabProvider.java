/*
 * Runs Google's browser sign-in with PKCE and turns the returned authorization code into an access
 * token. Each instance creates its own random state and code verifier. showCustomTab stores the
 * instance in a static slot and opens the authorization page, whose address carries the state and
 * the verifier's SHA-256 challenge. deliverCode checks the returned state against the waiting
 * instance and passes the code to onVerifierReceived. getCredentials then posts the code, the same
 * redirect address and the verifier to the token endpoint.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Google sign-in in the browser (OAuth2 with PKCE). The browser returns to the app through the
 * "oauthredirect" address; whoever receives that redirect hands the code to deliverCode, which
 * passes it on to the provider that started the flow.
 */
public class GoogleCustomTabProvider extends CustomTabBasedProvider {
    public static final String PROVIDER = "google";

    static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";

    private static final String AUTHORIZATION_URL = "https://accounts.google.com/o/oauth2/v2/auth";
    private static final String TOKEN_URL = "https://oauth2.googleapis.com/token";

    /**
     * The single instance waiting for a redirect. It is set by showCustomTab and cleared on
     * delivery or when no browser could be opened; a later sign-in replaces it.
     */
    private static GoogleCustomTabProvider pending;

    private final String state = UUID.randomUUID().toString();
    /**
     * Created once per instance, so the challenge in the authorization address and the verifier
     * sent with the token request come from the same value.
     */
    private final String codeVerifier = makeCodeVerifier();

    public GoogleCustomTabProvider(Activity activity) {
        super(activity);
    }

    /**
     * Hands the authorization code from the redirect to the provider waiting for it. Returns false
     * when no sign-in is waiting, or when the redirect's state is not the one it sent out (it then
     * keeps waiting).
     */
    public static boolean deliverCode(String code, String state) {
        GoogleCustomTabProvider provider = pending;
        // On a state mismatch the waiting instance stays in place, so a later redirect with the
        // right state can still complete it.
        if (provider == null || !provider.state.equals(state)) {
            return false;
        }
        pending = null;
        provider.onVerifierReceived(code);
        return true;
    }

    private String getRedirectUrl() {
        // Must be identical in the authorization address and in the token request body, so both
        // call this method.
        return activity.getPackageName() + "://oauthredirect";
    }

    @Override
    protected String getAuthenticationUrl() {
        return Uri.parse(AUTHORIZATION_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", getRedirectUrl())
                .appendQueryParameter("scope", "openid email profile")
                .appendQueryParameter("state", state)
                .appendQueryParameter("code_challenge", makeCodeChallenge(codeVerifier))
                .appendQueryParameter("code_challenge_method", "S256")
                .build()
                .toString();
    }

    @Override
    protected void showCustomTab(ProviderListener listener) {
        pending = this;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAuthenticationUrl()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            pending = null;
            listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage());
        }
    }

    @Override
    protected Credentials getCredentials(String code) throws RuntimeException {
        try {
            String body = "grant_type=authorization_code"
                    + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(getRedirectUrl(), "UTF-8")
                    + "&client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
                    + "&code_verifier=" + URLEncoder.encode(codeVerifier, "UTF-8");

            HttpURLConnection connection = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();

                // Integer division groups status codes by hundreds: 200 and 204 give 2 and pass,
                // while 302 gives 3 and 400 gives 4, and both throw with the code.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new RuntimeException("Google token request failed: " + connection.getResponseCode());
                }

                JSONObject json = new JSONObject(read(connection.getInputStream()));
                // The response's access_token becomes the credentials. A missing field makes
                // getString throw a JSONException, which is wrapped below.
                return new AccessTokenCredentials(json.getString("access_token"), "");
            } finally {
                connection.disconnect();
            }
        } catch (RuntimeException e) {
            // Runtime exceptions, including the failed-status one above, pass through unchanged.
            // Checked ones, such as IO or JSON errors, are wrapped once below.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int count;
        // Bytes are collected whole and decoded as UTF-8 only at the end, so a multi-byte
        // character split between two 4096-byte reads still decodes correctly.
        while ((count = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, count);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    private static String makeCodeVerifier() {
        // 32 random bytes encode in unpadded URL-safe Base64 to a 43-character verifier, within
        // the 43 to 128 characters PKCE allows.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String makeCodeChallenge(String verifier) {
        try {
            // The challenge is the SHA-256 of the verifier's ASCII bytes, again in unpadded
            // URL-safe Base64. The 32 digest bytes give 43 characters, matching the S256 method
            // named in the address.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes("US-ASCII"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getButtonId() {
        return R.id.googleButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_google);
    }

    @Override
    public String getTitle() {
        return "Google";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_GOOGLE);
    }
}
