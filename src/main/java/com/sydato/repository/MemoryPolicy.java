/*
 * Decides whether persisted data is too old by comparing elapsed wall-clock milliseconds against a
 * fixed duration; Permanent never expires.
 */
package com.sydato.repository;

import java.util.concurrent.TimeUnit;

public class MemoryPolicy {

    public static class Permanent extends MemoryPolicy {
        public Permanent() { super(null, 0); }

        @Override public boolean isStale(long lastWriteTimeStamp) { return false; }
    }

    private TimeUnit timeUnit;
    private long duration;

    public MemoryPolicy(TimeUnit timeUnit, long duration) {
        this.timeUnit = timeUnit;
        this.duration = duration;
    }

    public boolean isStale(long lastWriteTimeStamp) {
        // The comparison is strictly greater. With 5 minutes (300000 ms), data written 300000 ms
        // ago is still fresh and 300001 ms ago is stale.
        return System.currentTimeMillis() - lastWriteTimeStamp > getMilliseconds();
    }

    public boolean isStale(Persister persister) {
        if (persister == null) return true;
        return isStale(persister.getLastWriteTimeMilliseconds());
    }

    private long getMilliseconds() {
        return timeUnit.toMillis(duration);
    }

}
