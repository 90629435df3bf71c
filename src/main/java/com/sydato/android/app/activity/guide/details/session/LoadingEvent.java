/*
 * Immutable event with one flag, so a single event type can both start and stop a subscriber's
 * loading state.
 */
package com.sydato.android.app.activity.guide.details.session;

/**
 * Posted while a registration request runs (true) and when it ends (false); the guide container
 * shows its loading overlay and ignores back presses meanwhile.
 */
public class LoadingEvent {

    private final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
