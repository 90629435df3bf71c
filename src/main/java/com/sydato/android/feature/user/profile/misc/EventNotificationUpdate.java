package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * The signed-in user's alerts were fetched again, so unread counts may have changed.
 */
public class EventNotificationUpdate extends Event {
}
