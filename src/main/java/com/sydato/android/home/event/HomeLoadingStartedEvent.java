/*
 * Holds one immutable flag fixed at construction and always reports a scroll block. It pairs with
 * HomeLoadingCompleteEvent, which always reports a release.
 */
package com.sydato.android.home.event;

/**
 * The home feed started loading. Posted sticky, so views attached later still see that a load is
 * running. An initial load shows the loading cards instead of the pull-to-refresh spinner.
 */
public class HomeLoadingStartedEvent extends HomeEvent {

    /**
     * Set once in the constructor and never changed, so a sticky copy keeps reporting the kind of
     * load that started it.
     */
    private final boolean initialLoad;

    public HomeLoadingStartedEvent(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    /**
     * Scrolling is blocked while the feed loads; the matching HomeLoadingCompleteEvent releases it.
     */
    @Override
    public boolean shouldBlockScrolling() {
        return true;
    }
}
