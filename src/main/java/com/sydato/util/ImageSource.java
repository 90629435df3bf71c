/*
 * Holds an image until set is called with the target to put it in.
 */
package com.sydato.util;

/**
 * An image that can be put into a target, for example an action bar's icon.
 *
 * @param <T> what the image is shown in
 */
public interface ImageSource<T> {
    void set(T target);
}
