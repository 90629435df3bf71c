/*
 * Keeps the process's single billing key in memory and mirrors it as JSON in private preferences.
 * The stored key is loaded once, when getInstance first creates the instance. After that, setKey
 * and clearKey update memory and preferences together under the instance lock, and hasKey answers
 * from memory.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The billing key this device holds, kept in private preferences. There is a key only while the
 * app's purchase is confirmed; it is dropped as soon as it is not.
 */
public class BillingSessionState {

    private static final String PREFS_NAME = "billing_session";
    private static final String KEY_BILLING_KEY = "billing_key";

    private static BillingSessionState instance;

    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(BillingKey.class, new BillingKeyDeserializer())
            .create();
    private BillingKey key;

    public static synchronized BillingSessionState getInstance(Context context) {
        if (instance == null) {
            instance = new BillingSessionState(context.getApplicationContext());
        }
        return instance;
    }

    private BillingSessionState(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_BILLING_KEY, null);
        if (stored != null) {
            try {
                key = gson.fromJson(stored, BillingKey.class);
            } catch (RuntimeException e) {
                key = null;
            }
        }
    }

    public synchronized boolean hasKey() {
        // A stored key with an empty or null part counts as no key here, though getKey still
        // returns it.
        return key != null && key.isValid();
    }

    public synchronized BillingKey getKey() {
        return key;
    }

    synchronized void setKey(BillingKey key) {
        this.key = key;
        preferences.edit().putString(KEY_BILLING_KEY, gson.toJson(key, BillingKey.class)).apply();
    }

    synchronized void clearKey() {
        this.key = null;
        preferences.edit().remove(KEY_BILLING_KEY).apply();
    }
}
