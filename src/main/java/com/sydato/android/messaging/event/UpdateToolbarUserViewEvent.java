package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks screens showing the user's avatar in their toolbar to redraw it.
 */
public class UpdateToolbarUserViewEvent extends Event {
}
