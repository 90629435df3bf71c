/*
 * A single source of a long value, used as a time or a version.
 */
package com.sydato.sync.syncables;

/**
 * Gives a point in time or a version, as milliseconds.
 */
public interface TimestampProvider {

    long getTimestamp();
}
