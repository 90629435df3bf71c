package com.sydato.android.messaging;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the guide's messages (inbox) changed: new ones arrived or some were read.
 */
public class MessagesUpdated extends Event {
}
