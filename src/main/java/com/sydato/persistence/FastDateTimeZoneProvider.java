/*
 * Replaces Joda-Time's zone lookup with zones backed by java.util.TimeZone. initialize installs
 * the provider, and getZone then turns an id into one of three results. It gives UTC, a
 * PlatformDateTimeZone wrapping the platform zone, or null for ids outside AVAILABLE_IDS.
 * PlatformDateTimeZone answers offsets straight from the platform zone. It finds transitions by
 * scanning forward or backward a day at a time, then narrowing by halving the interval.
 */
package com.sydato.persistence;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * Serves Joda zones from the platform's own time zone data instead of the compiled tables Joda
 * reads from its resources, which is slow on a device. Each zone delegates its offsets to a
 * java.util.TimeZone.
 */
public class FastDateTimeZoneProvider implements Provider {

    private static final Set<String> AVAILABLE_IDS;

    static {
        // UTC is added so that getAvailableIDs includes the id that getZone always answers itself.
        Set<String> ids = new HashSet<>(Arrays.asList(TimeZone.getAvailableIDs()));
        ids.add("UTC");
        // Unmodifiable, since getAvailableIDs hands this same set to callers.
        AVAILABLE_IDS = Collections.unmodifiableSet(ids);
    }

    /**
     * Installs this provider as Joda's zone provider. Call once, before any zone is created.
     */
    public static void initialize() {
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
    }

    /**
     * Returns null for an id the platform does not know, as the Provider contract asks, so Joda
     * rejects it rather than silently using GMT.
     */
    @Override
    public DateTimeZone getZone(String id) {
        // A null id yields UTC rather than null.
        if (id == null) {
            return DateTimeZone.UTC;
        }
        if ("UTC".equals(id)) {
            return DateTimeZone.UTC;
        }
        if (!AVAILABLE_IDS.contains(id)) {
            return null;
        }
        // Builds a new wrapper on each call; equals and hashCode go by id, so two wrappers for the
        // same zone compare equal.
        return new PlatformDateTimeZone(TimeZone.getTimeZone(id));
    }

    @Override
    public Set<String> getAvailableIDs() {
        return AVAILABLE_IDS;
    }

    /**
     * A Joda zone over a platform zone. Transitions are found by stepping a day at a time up to
     * two years, then narrowing to the millisecond.
     */
    private static class PlatformDateTimeZone extends DateTimeZone {
        /**
         * One day in milliseconds: 86,400,000.
         */
        private static final long STEP = 24L * 60 * 60 * 1000;
        /**
         * 732 steps of one day, about two years of scanning in either direction.
         */
        private static final int MAX_STEPS = 2 * 366;

        private final TimeZone timeZone;

        PlatformDateTimeZone(TimeZone timeZone) {
            super(timeZone.getID());
            this.timeZone = timeZone;
        }

        @Override
        public String getNameKey(long instant) {
            // Gives the short name, the daylight or the standard one depending on whether the
            // instant falls in daylight time.
            return timeZone.getDisplayName(timeZone.inDaylightTime(new java.util.Date(instant)), TimeZone.SHORT);
        }

        @Override
        public int getOffset(long instant) {
            return timeZone.getOffset(instant);
        }

        @Override
        public int getStandardOffset(long instant) {
            int offset = timeZone.getOffset(instant);
            // The standard offset is the total offset minus the zone's daylight savings when the
            // instant is in daylight time; an offset of +2h with 1h savings gives +1h.
            return timeZone.inDaylightTime(new java.util.Date(instant)) ? offset - timeZone.getDSTSavings() : offset;
        }

        @Override
        public boolean isFixed() {
            // True when the zone uses no daylight time and nextTransition finds no offset change,
            // which it signals by returning its argument.
            return !timeZone.useDaylightTime() && nextTransition(System.currentTimeMillis()) == System.currentTimeMillis();
        }

        @Override
        public long nextTransition(long instant) {
            // Example: if the offset changes 30 hours after instant, the first step (24h) still
            // sees the old offset and the second (48h) sees the new one. narrow then searches
            // between 24h and 48h.
            int offset = getOffset(instant);
            long low = instant;
            for (int i = 0; i < MAX_STEPS; i++) {
                long high = low + STEP;
                if (getOffset(high) != offset) {
                    return narrow(low, high, offset);
                }
                low = high;
            }
            // No change was found within 732 days, so the argument itself is returned.
            return instant;
        }

        @Override
        public long previousTransition(long instant) {
            // Steps backward with the same day size. low is the earlier end of each step, and its
            // offset is the one narrow compares against.
            int offset = getOffset(instant);
            long high = instant;
            for (int i = 0; i < MAX_STEPS; i++) {
                long low = high - STEP;
                if (getOffset(low) != offset) {
                    // The first instant with the later offset; the transition is just before it.
                    return narrow(low, high, getOffset(low)) - 1;
                }
                high = low;
            }
            return instant;
        }

        /**
         * The first instant in (low, high] whose offset differs from the one at low.
         */
        private long narrow(long low, long high, int offsetAtLow) {
            // Keeps offset(low) equal to offsetAtLow and offset(high) different, halving until the
            // two are adjacent. Example: low 0, high 8, change at 5: mid 4 sets low=4, mid 6 sets
            // high=6, mid 5 sets high=5, and 5 is returned.
            while (high - low > 1) {
                long mid = low + (high - low) / 2;
                if (getOffset(mid) == offsetAtLow) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            return high;
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof PlatformDateTimeZone
                    && getID().equals(((PlatformDateTimeZone) object).getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
