package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * Posted when a push brought a new alert (or connection request) while the app is in front.
 */
public class EventNotificationPushReceived extends Event {
}
