/*
 * Callback through which an observable object hands each published value to its observers.
 */
package com.sydato.util;

/**
 * Receives the values an observable object publishes.
 *
 * @param <T> the type of the published values
 */
public interface SmartObserver<T> {
    void update(T data);
}
