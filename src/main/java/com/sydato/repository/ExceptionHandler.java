/*
 * A single callback that receives an error and returns nothing.
 */
package com.sydato.repository;

/**
 * Told of every error a repository's fetch raises, before any fallback is tried.
 */
public interface ExceptionHandler {

    void onError(Throwable throwable);
}
