package com.sydato.util;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to check its space for updates. Initial marks the refresh made when the
 * home screen is first created, as opposed to one the user asked for or a space change.
 */
public class HomeRefreshEvent extends Event {

    private final boolean initial;

    public HomeRefreshEvent(boolean initial) {
        this.initial = initial;
    }

    public boolean isInitial() {
        return initial;
    }
}
