/*
 * An immutable event holding one id string; a LoadingFinished with the same id ends the step.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * A loading step named by its id has started; views showing that step put up their overlay.
 */
public class LoadingStarted extends Event {

    private final String id;

    public LoadingStarted(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
