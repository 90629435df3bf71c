package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the signed-in user changes: sign-in, sign-out or a saved profile.
 */
public class CurrentUserUpdatedEvent extends Event {
}
