/*
 * Implementations return false for positions that the decoration must skip.
 */
package com.sydato.bindableadapter;

/** An adapter that chooses, by layout position, which rows an item decoration draws on. */
public interface Decoratable {

    boolean shouldDecorate(int position);
}
