package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the feed to open its create-post screen.
 */
public class OpenCreatePostEvent extends Event {
}
