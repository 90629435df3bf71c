/*
 * Runs LinkedIn's authorization-code flow inside the web view that WebViewBasedProvider manages.
 * getAuthenticationUrl builds the page to load, and getState gives the base class the state sent
 * in that URL. getCredentials posts the returned code, with the client id and secret, to the token
 * endpoint. Each instance draws its own state, so one sign-in attempt goes with one instance.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.Credentials;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * LinkedIn sign-in over OAuth2: the user authorizes in the web view, and the returned code is
 * exchanged for an access token.
 */
public class LinkedInProvider extends WebViewBasedProvider {
    public static final String PROVIDER = "linkedin";

    static final String CLIENT_ID = "YOUR_LINKEDIN_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_LINKEDIN_CLIENT_SECRET";
    /**
     * Sent unchanged in both the authorization URL and the token request, because the exchange
     * requires the two values to match.
     */
    static final String REDIRECT_URL = "https://app.example";

    private static final String AUTHORIZATION_URL = "https://www.linkedin.com/oauth/v2/authorization";
    private static final String ACCESS_TOKEN_URL = "https://www.linkedin.com/oauth/v2/accessToken";

    /**
     * Random for each instance. getAuthenticationUrl and getState both return this same value.
     */
    private final String state = UUID.randomUUID().toString();

    public LinkedInProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected String getState() {
        return state;
    }

    @Override
    protected String getAuthenticationUrl() {
        // Uri.Builder escapes each value, so the space-separated scope and the redirect arrive
        // encoded.
        return Uri.parse(AUTHORIZATION_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", "r_liteprofile r_emailaddress")
                .build()
                .toString();
    }

    @Override
    protected Credentials getCredentials(String code) throws Exception {
        // Each value is URL-encoded, so an & or = inside a value cannot split the form body.
        String body = "grant_type=authorization_code"
                + "&code=" + URLEncoder.encode(code, "UTF-8")
                + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URL, "UTF-8")
                + "&client_id=" + URLEncoder.encode(CLIENT_ID, "UTF-8")
                + "&client_secret=" + URLEncoder.encode(CLIENT_SECRET, "UTF-8");

        // Performs blocking network I/O, which Android rejects on the main thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(ACCESS_TOKEN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The body must be fully written and the stream closed before getResponseCode sends
            // the request and waits for the reply.
            out.close();

            // Integer division keeps every 2xx status. For example, 201 / 100 = 2 passes, while
            // 401 / 100 = 4 throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("LinkedIn token request failed: " + connection.getResponseCode());
            }

            JSONObject json = new JSONObject(read(connection.getInputStream()));
            // Reads only access_token. If the field is missing, getString throws JSONException,
            // which propagates because the method declares Exception.
            return new AccessTokenCredentials(json.getString("access_token"), "");
        } finally {
            // Disconnects on success and on every failure.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int count;
        // Copies only the count bytes each read returned, until -1 marks the end of the stream.
        while ((count = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, count);
        }
        in.close();
        // Decodes the whole body at once, so a multibyte UTF-8 character split across two reads
        // stays intact.
        return buffer.toString("UTF-8");
    }

    @Override
    public int getButtonId() {
        return R.id.linkedinButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_linkedin);
    }

    @Override
    public String getTitle() {
        return "LinkedIn";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_LINKEDIN);
    }
}
