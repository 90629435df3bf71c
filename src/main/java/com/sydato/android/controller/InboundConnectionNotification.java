/*
 * Adds nothing of its own. The type alone marks an incoming request, and everything else comes
 * from ConnectionNotification.
 */
package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * Notification for a connection request another user sent to the signed-in user.
 */
public class InboundConnectionNotification extends ConnectionNotification {

    /**
     * Passes the push payload and notification id to the parent constructor unchanged.
     */
    public InboundConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int notificationId) {
        super(context, pushNotificationLegacy, notificationId);
    }
}
