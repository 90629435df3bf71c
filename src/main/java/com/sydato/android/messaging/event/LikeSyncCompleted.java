package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted once pending likes have been synced with the server.
 */
public class LikeSyncCompleted extends Event {
}
