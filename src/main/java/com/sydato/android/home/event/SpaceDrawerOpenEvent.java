package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to open the spaces drawer.
 */
public class SpaceDrawerOpenEvent extends Event {
}
