/*
 * Event-bus message with one immutable flag that tells the home screen whether its refresh must
 * reach the server or may use cached data.
 */
package com.sydato.util;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to check its space for updates and reload its feed. A forced refresh (a
 * fresh start of the home screen, a pull, a space update) asks the server; any other (a recreated
 * home screen, Retry) may be answered from the cache.
 */
public class HomeRefreshEvent extends Event {

    private final boolean forceRefresh;

    public HomeRefreshEvent(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
