package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when an action was picked from the guide header, so the drawer menu closes.
 */
public class MenuEvent extends Event {
}
