/*
 * Answers every lookup with UNPAID and no purchase token, whatever app id is given, so
 * BillingManager never requests a key or sends a ping while this store is in use.
 */
package com.sydato.android.billing;

/**
 * Stand-in for the real store: no purchase is ever found, so the app is treated as UNPAID.
 */
public class StandInBillingStore implements BillingStore {

    @Override
    public PurchaseState getPurchaseState(String appId) {
        return PurchaseState.UNPAID;
    }

    @Override
    public String getPurchaseToken(String appId) {
        return null;
    }
}
