/*
 * Unchecked and carrying only a message, so callers that build module intents need not declare it.
 */
package com.sydato.android.controller.urilauncher;

/**
 * No intent can be made for a module of a guide uri, e.g. an unknown module name.
 */
public class CouldNotCreateIntentException extends RuntimeException {
    public CouldNotCreateIntentException(String message) {
        super(message);
    }
}
