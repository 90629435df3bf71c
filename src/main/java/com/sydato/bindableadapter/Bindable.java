package com.sydato.bindableadapter;

/**
 * Interface for binding model data
 */
public interface Bindable<T> {
    /**
     * Called once per bind with the model for the current position; a recycled view gets a new
     * call rather than being rebuilt.
     */
    void bindObject(T data);
}
