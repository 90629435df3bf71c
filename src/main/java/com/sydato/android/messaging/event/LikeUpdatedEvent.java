package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user likes or unlikes something, so lists showing like counts redraw.
 */
public class LikeUpdatedEvent extends Event {
}
