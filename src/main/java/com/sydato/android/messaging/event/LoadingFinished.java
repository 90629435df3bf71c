/*
 * Carries only an id; receivers match it to the LoadingStarted that carried the same id.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * The loading step named by its id has finished.
 */
public class LoadingFinished extends Event {

    private final String id;

    public LoadingFinished(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
