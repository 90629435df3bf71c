/*
 * Process-wide singleton that maps guide ids to a checked-in flag; every accessor is synchronized
 * on the instance, so reads and writes from different threads do not interleave.
 */
package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory record of whether the signed-in user is checked in to each guide (event). Cleared when
 * the user signs in or out.
 */
public class CurrentUserAttendingEvents {

    private static CurrentUserAttendingEvents sInstance;

    private final Map<Long, Boolean> attendance = new HashMap<>();

    private CurrentUserAttendingEvents() {
    }

    /**
     * Created on the first call; the class lock stops two threads from each building an instance.
     */
    public static synchronized CurrentUserAttendingEvents getInstance() {
        if (sInstance == null) {
            sInstance = new CurrentUserAttendingEvents();
        }
        return sInstance;
    }

    /**
     * False for a guide whose attendance is not known.
     */
    public synchronized boolean getAttendance(long guideId) {
        Boolean attending = attendance.get(guideId);
        // A guide that was never set has no entry, so the null check turns it into false instead
        // of failing to unbox.
        return attending != null && attending;
    }

    public synchronized void setAttendance(long guideId, boolean attending) {
        attendance.put(guideId, attending);
    }

    public synchronized void clearData() {
        attendance.clear();
    }
}
