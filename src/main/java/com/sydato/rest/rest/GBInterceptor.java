package com.sydato.rest.rest;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds the app headers, the auth header and the signature to calls registered in callHashes, and
 * expires the token on a 401.
 */
public class GBInterceptor implements Interceptor {

    private final Map<Integer, List<String>> callHashes;

    private final AuthHandler authHandler;
    private final AppInfo info;
    private final RequestSigner signer;

    public GBInterceptor(
            Map<Integer, List<String>> callHashes,
            AuthHandler authHandler,
            AppInfo info,
            RequestSigner signer
    ) {
        this.callHashes = callHashes;
        this.authHandler = authHandler;
        this.info = info;
        this.signer = signer;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Null when no adapter registered this URL and method, and then the request goes through
        // unchanged.
        List<String> annotationNames = callHashes.get(getRequestKey(request));

        // If this is a guidebook API call, add the headers. Otherwise, just use the chain.
        if (annotationNames != null && (
                annotationNames.contains(GBAPI.class.getSimpleName()) || annotationNames.contains(GBAuthAPI.class.getSimpleName())
        )) {
            Request.Builder newRequest = request.newBuilder();

            newRequest.header("Accept", "*/*");
            newRequest.header("Accept-Language", "en-us");
            newRequest.header("User-Agent", info.getUserAgent());

            newRequest.header("X-GB-UID", info.getUUID());
            newRequest.header("X-GB-SUID", info.getUUIDHash());

            // Turn off HTTP keepalive
            newRequest.header("Connection", "close");

            newRequest.header("x-gb-appid", info.getAppId());

            newRequest.header("GBVersionCode", info.getGuidebookVersion());
            newRequest.header("api-client", "GuidebookMobileApp");
            newRequest.header("GB-APPUID", info.getAppUID());

            // If the API should be authorized, and they have a JWT, add an auth header.
            if (annotationNames.contains(GBAuthAPI.class.getSimpleName())) {
                String jwt = authHandler.getJwt();
                if (!TextUtils.isEmpty(jwt)) {
                    newRequest.header("Authorization", jwt);
                }
            }

            // If the API is HMAC signed, and there is a body to sign, add the sdid and hash to the headers.
            if (
                    annotationNames.contains(HMACSigned.class.getSimpleName())
                            && request.body() != null
                            && signer.canSign()
            ) {
                // Read the url, method and body into a buffer.
                Buffer requestBuffer = new Buffer();
                // The signed text is URL, then method, then body, with no separator.
                requestBuffer.writeString(request.url().toString(), StandardCharsets.UTF_8);
                requestBuffer.writeString(request.method(), StandardCharsets.UTF_8);
                if (request.body() != null) {
                    // Writing into the buffer does not consume the body, so it is still sent as
                    // built.
                    request.body().writeTo(requestBuffer);
                }
                String body = requestBuffer.readUtf8();

                // A null hash leaves the request unsigned instead of failing it.
                String hash = signer.getHash(body);

                // Only add the signing headers when a hash was produced.
                if (hash != null) {
                    newRequest.header("GB-PAYLOAD-SIGN", hash);
                    newRequest.header("GB-SDID", signer.getSdid());
                }
            }

            // Every later check and the 401 handling use the rebuilt request with its headers.
            request = newRequest.build();

            // Finally, if it's not an unauthed request, and it's a guidebook request, act on the 401 response code.
            if (!annotationNames.contains(IgnoreUnauthorized.class.getSimpleName())
                    && isGuidebook(request)) {
                Response response = chain.proceed(request);
                if (response.code() == 401 && authHandler.isLoginEnabled()) {
                    // Expire the token.
                    authHandler.expireToken();
                }
                return response;
            }
        }

        return chain.proceed(request);
    }

    private boolean isGuidebook(Request request) {
        // A substring match, so any URL that contains the API root counts.
        return request.url().toString().contains(info.getApiRoot());
    }

    /**
     * Must stay identical to GBCallAdapter.registerCall's key.
     */
    private int getRequestKey(Request request) {
        return (request.url().toString() + request.method()).hashCode();
    }

    public interface AppInfo {

        String getApiRoot();

        String getUserAgent();

        String getUUID();

        String getUUIDHash();

        String getAppId();

        String getGuidebookVersion();

        String getAppUID();

    }

    public interface AuthHandler {

        boolean isLoginEnabled();

        String getJwt();

        void expireToken();

    }

    public interface RequestSigner {

        boolean canSign();

        String getHash(String body);

        String getSdid();

    }

}
