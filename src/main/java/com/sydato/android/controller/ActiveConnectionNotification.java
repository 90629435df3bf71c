/*
 * Adds nothing of its own. The type alone marks a request the other user accepted, and everything
 * else comes from ConnectionNotification.
 */
package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * Notification that another user accepted the signed-in user's connection request.
 */
public class ActiveConnectionNotification extends ConnectionNotification {

    /**
     * Passes the push payload and notification id to the parent constructor unchanged.
     */
    public ActiveConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        super(context, pushNotificationLegacy, notificationId);
    }
}
