/*
 * Wraps two DeferredDownloadApi calls in Retrofit callbacks. enqueueDownload sends the guide or
 * space identifier, the device's IPv4 address and a user agent. checkForDownload fetches the
 * waiting entry and parses a link from its JSON. The link is kept in the field
 * deferredDownloadUri, so getDeferredDownloadUri means something only after checkForDownload's
 * listener has fired on the same instance. Both calls are asynchronous and report every outcome to
 * their listener, failures included.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.network.DeferredDownloadApi;
import com.sydato.android.network.DeferredDownloadBody;
import com.sydato.android.util.UserAgentUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deferred downloads let a guide chosen before the app was installed be opened on its first
 * start: the device's fingerprint is registered with the guide (or space) to download, and the
 * freshly installed app claims it once. Claiming removes it on the server.
 */
public class DeferredDownloadHelper {

    public interface DeferredDownloadListener {
        void onDeferredDownloadWaiting(boolean hasDeferredDownload);
    }

    /**
     * Called after any response or failure; it carries no result.
     */
    public interface EnqueueDownloadListener {
        void onDownloadEnqueued();
    }

    private final DeferredDownloadApi api;
    private String deferredDownloadUri;

    public DeferredDownloadHelper() {
        this(RetrofitProvider.newBuilderApi(DeferredDownloadApi.class));
    }

    /**
     * Lets code in this package supply the API instance; the public constructor builds one through
     * RetrofitProvider.
     */
    DeferredDownloadHelper(DeferredDownloadApi api) {
        this.api = api;
    }

    /**
     * Claims a download waiting for this device. The listener hears whether there was one; its
     * link is then {@link #getDeferredDownloadUri()}.
     */
    public void checkForDownload(Context context, final DeferredDownloadListener listener) {
        api.getDeferredDownloadGuide().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first, so a response that is not a success or cannot be parsed leaves no
                // link from an earlier check.
                deferredDownloadUri = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        deferredDownloadUri = parseUri(response.body().string());
                    } catch (Exception e) {
                        // Reading the body or parsing it may throw, e.g. on malformed JSON; that
                        // counts as no download.
                        deferredDownloadUri = null;
                    }
                }
                listener.onDeferredDownloadWaiting(!TextUtils.isEmpty(deferredDownloadUri));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports no download and leaves deferredDownloadUri
                // unchanged.
                listener.onDeferredDownloadWaiting(false);
            }
        });
    }

    public String getDeferredDownloadUri() {
        return deferredDownloadUri;
    }

    /**
     * Registers this device for the guide, or for the space when there is no guide, so that the
     * other app can download it on its first start. The listener hears when the server has it, or
     * when it could not be reached.
     */
    public void enqueueDownload(Context context, String guideUid, String spaceUid, final EnqueueDownloadListener listener) {
        // guideUid wins whenever it is non-null, even if it is empty; spaceUid is used only when
        // guideUid is null.
        String identifier = guideUid != null ? guideUid : spaceUid;
        DeferredDownloadBody body = new DeferredDownloadBody(identifier, getIpAddress());

        api.enqueueDeferredDownload(body, UserAgentUtil.makeUserAgent(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onDownloadEnqueued();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onDownloadEnqueued();
            }
        });
    }

    /**
     * The claimed download's link: its "gb_url" (or "url"), or, for a bare guide id, that guide's
     * link.
     */
    private static String parseUri(String json) {
        // An empty body gives null, and so does a JSON value that is not an object, such as an
        // array.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        String uri = getString(object, "gb_url");
        // An empty gb_url counts as missing, so {"gb_url":"","url":"x"} gives "x".
        if (TextUtils.isEmpty(uri)) {
            uri = getString(object, "url");
        }
        if (TextUtils.isEmpty(uri)) {
            String productIdentifier = getString(object, "product_identifier");
            if (productIdentifier != null && TextUtils.isDigitsOnly(productIdentifier) && !productIdentifier.isEmpty()) {
                uri = "gb://guide/" + productIdentifier;
            }
        }
        return uri;
    }

    private static String getString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // A missing key or a JSON null gives null. Numbers and booleans come back in string form,
        // and a nested object makes getAsString throw, which checkForDownload catches.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The device's first non-loopback IPv4 address, or an empty string when it has none.
     */
    private static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins. Any exception during the lookup ends in the empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // No address is known.
        }
        return "";
    }
}
