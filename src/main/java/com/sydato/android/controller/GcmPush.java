/*
 * Keeps this device's push registration in private shared preferences. getRegID creates the id
 * once and persists it. subscribe replaces the in-memory channel set and queues a
 * ChannelSubscriber. updateSubscriptionWithGears snapshots that set, saves it and builds the JSON
 * body. The channels field is shared between threads, so it is only replaced or copied while
 * holding the instance lock.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.network.ChannelSubscriber;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.persistence.Push;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push implementation of this build. Delivery comes from the host, so registering is a plain
 * stand-in: the device gets a random registration id once, kept in preferences, and a
 * subscription is the set of channels recorded for that id. Every change of channels is queued
 * as a {@link ChannelSubscriber}, which records it off the main thread.
 */
public class GcmPush extends Push {

    private static final String PREFS_NAME = "push_registration";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_CHANNELS = "subscribed_channels";

    private final SharedPreferences prefs;
    /**
     * Empty until the first subscribe. It is replaced whole and never changed in place, so a copy
     * taken under the lock is always consistent.
     */
    private Set<String> channels = Collections.emptySet();

    public GcmPush(Context context) {
        super(context, new GlobalsUtilCurrentUserProvider());
        // The preferences come from the application context, so this object keeps no reference to
        // the activity or service that created it.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void subscribe(Set<String> channels) {
        synchronized (this) {
            // Copies the caller's set, so later changes the caller makes do not alter the recorded
            // subscription.
            this.channels = new HashSet<>(channels);
        }
        ChannelSubscriber.queue(this);
    }

    /**
     * Made on first use and kept for the life of the install.
     */
    @Override
    public synchronized String getRegID() {
        // The method is synchronized, so two first calls cannot each create and store a different
        // id.
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences update at once, so the
            // next call already finds this id.
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        return regId;
    }

    /**
     * Records the latest channels as this device's subscription and returns it: the registration
     * id, the platform and the channels in sorted order.
     */
    public JSONObject updateSubscriptionWithGears() {
        Set<String> current;
        synchronized (this) {
            // A TreeSet copy sorts the channels, for example {news, alerts} becomes [alerts,
            // news]. The copy also lets the lock be released before any preference or JSON work.
            current = new TreeSet<>(channels);
        }

        prefs.edit().putStringSet(KEY_CHANNELS, new HashSet<>(current)).apply();

        JSONObject subscription = new JSONObject();
        try {
            subscription.put("registration_id", getRegID());
            subscription.put("platform", "android");
            subscription.put("channels", new JSONArray(current));
        } catch (JSONException e) {
            // JSONObject.put fails only for a null key or a non-finite number, so these string and
            // array puts are not expected to throw. The checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return subscription;
    }
}
