/*
 * An exception that wraps a failure and reuses its message; a null cause leaves both the message
 * and the cause null.
 */
package com.sydato.rest.rest;

/**
 * Given to a callback's onFailure when a call still failed after all of its retries; the cause is
 * the last failure.
 */
public class TimeoutError extends Exception {

    public TimeoutError(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}
