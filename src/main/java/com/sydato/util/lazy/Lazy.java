/*
 * Holds a value that is made once and then reused; get and clear share the instance lock, so
 * create() runs under it and two threads never create at the same time.
 */
package com.sydato.util.lazy;

/**
 * A value made on first use by create() and kept from then on. A null result is not kept, so
 * create() runs again on the next get().
 *
 * @param <T> the type of the value
 */
public abstract class Lazy<T> {

    private T value;

    protected abstract T create();

    public synchronized T get() {
        if (value == null) {
            value = create();
        }
        return value;
    }

    /**
     * Drops the value, so the next get() makes a new one.
     */
    public synchronized void clear() {
        value = null;
    }
}
