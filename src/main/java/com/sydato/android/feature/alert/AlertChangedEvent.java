package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user's alerts changed on this device, e.g. all were marked as read.
 */
public class AlertChangedEvent extends Event {
}
