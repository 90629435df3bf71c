package com.sydato.android.spaces;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to close its space drawer, e.g. after a space was picked from it or its
 * settings were opened.
 */
public class SpaceDrawerCloseEvent extends Event {
}
