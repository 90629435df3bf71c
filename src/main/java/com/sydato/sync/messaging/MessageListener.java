/*
 * A callback with no arguments; it learns only that a change happened.
 */
package com.sydato.sync.messaging;

/**
 * Told that data under a key it registered for has changed.
 */
public interface MessageListener {

    void onMessage();
}
