/*
 * Carries no data; its only behaviour is the constant false returned from shouldBlockScrolling.
 */
package com.sydato.android.home.event;

/**
 * The home feed finished loading, successfully or not.
 */
public class HomeLoadingCompleteEvent extends HomeEvent {

    /**
     * Releases the scroll block taken by HomeLoadingStartedEvent.
     */
    @Override
    public boolean shouldBlockScrolling() {
        return false;
    }
}
