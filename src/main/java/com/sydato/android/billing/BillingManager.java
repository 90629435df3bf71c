/*
 * Decides whether the app counts as licensed and reports guide sessions to the billing server.
 * onAppStart brings the saved key in line with the store: a purchase that is not PAID clears the
 * key, and a PAID purchase without a key exchanges the store's purchase token for one.
 * onSessionStart posts a signed ping only while isLicensed holds, and a 401 or 403 answer discards
 * the key so that the next start asks again. Unless setStore replaces the store, it answers
 * UNPAID, so no key is requested and no ping is sent.
 */
package com.sydato.android.billing;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.rest.rest.HMACSigned;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Checks the app's purchase and reports paid guide sessions. On start the store is asked about the
 * purchase: only a PAID purchase gets (or keeps) a billing key, which the server issues for the
 * store's purchase token; anything else drops the key. A guide session is reported to the server,
 * signed with the key, only while the purchase is PAID and a key is held.
 *
 * The store is a stand-in that answers UNPAID; only tests replace it, through {@link #setStore}.
 */
public class BillingManager {

    /**
     * Only ping is marked HMACSigned, and requestKey goes out without the mark because it is the
     * call that obtains the key.
     */
    interface BillingApi {
        @POST("api/billing/keys/")
        Call<BillingKey> requestKey(@Body KeyRequest body);

        @HMACSigned
        @POST("api/billing/ping/")
        Call<ResponseBody> ping(@Body Ping body);
    }

    static class KeyRequest {
        @SerializedName("app_id")
        final String appId;
        @SerializedName("purchase_token")
        final String purchaseToken;

        KeyRequest(String appId, String purchaseToken) {
            this.appId = appId;
            this.purchaseToken = purchaseToken;
        }
    }

    static class Ping {
        @SerializedName("app_id")
        final String appId;
        @SerializedName("product_identifier")
        final String productIdentifier;
        @SerializedName("space_uid")
        final String spaceUid;

        Ping(String appId, String productIdentifier, String spaceUid) {
            this.appId = appId;
            this.productIdentifier = productIdentifier;
            this.spaceUid = spaceUid;
        }
    }

    private final Context context;
    private final BillingSessionState sessionState;
    /**
     * The default store always answers UNPAID with no token, so isPaid stays false until setStore
     * installs another store.
     */
    private BillingStore store = new StandInBillingStore();
    /**
     * Created lazily by getApi, so a test can install its own API with setApi before any call.
     */
    private BillingApi api;

    public BillingManager(Context context) {
        this.context = context.getApplicationContext();
        this.sessionState = BillingSessionState.getInstance(this.context);
    }

    @VisibleForTesting
    void setStore(BillingStore store) {
        this.store = store;
    }

    @VisibleForTesting
    void setApi(BillingApi api) {
        this.api = api;
    }

    public void onAppStart() {
        // The purchase is checked before the key, so a key kept from an earlier PAID run is
        // cleared once the store reports anything other than PAID.
        if (!isPaid()) {
            sessionState.clearKey();
            return;
        }

        // A held key is kept without asking the server again.
        if (sessionState.hasKey()) {
            return;
        }

        String purchaseToken = store.getPurchaseToken(getAppId());
        // A PAID purchase with no token leaves nothing to exchange, so this start ends without a
        // key and the next start tries again.
        if (purchaseToken == null) {
            return;
        }

        getApi().requestKey(new KeyRequest(getAppId(), purchaseToken)).enqueue(new Callback<BillingKey>() {
            @Override
            public void onResponse(Call<BillingKey> call, Response<BillingKey> response) {
                BillingKey key = response.body();
                // The purchase is checked again, as it may have changed while the key was asked for.
                if (response.isSuccessful() && key != null && key.isValid() && isPaid()) {
                    sessionState.setKey(key);
                }
            }

            @Override
            public void onFailure(Call<BillingKey> call, Throwable t) {
                // Asked again on the next start.
            }
        });
    }

    /**
     * Reports the start of a session in a guide; nothing is sent unless the purchase is PAID and
     * a key is held.
     */
    public void onSessionStart(String productIdentifier, String spaceUid) {
        // With the default store isLicensed is false, so this returns at once.
        if (!isLicensed()) {
            return;
        }

        getApi().ping(new Ping(getAppId(), productIdentifier, spaceUid)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A rejected key is dropped; a new one is asked for on the next start.
                if (response.code() == 401 || response.code() == 403) {
                    sessionState.clearKey();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * The purchase is PAID and a key is held.
     */
    public boolean isLicensed() {
        return isPaid() && sessionState.hasKey();
    }

    private boolean isPaid() {
        return store.getPurchaseState(getAppId()) == BillingStore.PurchaseState.PAID;
    }

    private String getAppId() {
        // The app id comes from the app_id string resource and is sent in both request bodies.
        return context.getString(R.string.app_id);
    }

    private BillingApi getApi() {
        if (api == null) {
            api = RetrofitProvider.newBuilderApi(BillingApi.class);
        }
        return api;
    }
}
