/*
 * Supplies the device's wall clock as a TimestampProvider, so a changed clock changes the values
 * it gives.
 */
package com.sydato.sync;

import com.sydato.sync.syncables.TimestampProvider;

/**
 * The current wall-clock time, in milliseconds since the epoch.
 */
public class SystemTimestampProvider implements TimestampProvider {

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
