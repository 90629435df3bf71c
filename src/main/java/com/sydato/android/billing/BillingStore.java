/*
 * Source of the app's purchase state and purchase token, both looked up by app id, which
 * BillingManager queries on start and before each ping.
 */
package com.sydato.android.billing;

/**
 * Where the app's purchase is looked up.
 */
public interface BillingStore {

    enum PurchaseState {
        PAID,
        UNPAID
    }

    PurchaseState getPurchaseState(String appId);

    /**
     * The store's proof of a PAID purchase, which the server exchanges for a billing key; null
     * when there is none.
     */
    String getPurchaseToken(String appId);
}
