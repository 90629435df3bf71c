/*
 * Records a session id, a start time taken at construction and an optional end time, all in
 * System.currentTimeMillis milliseconds. A null or empty id is replaced with a random UUID.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Represents a tracked session
 */
public class TrackedSession {

    private String uuid = null;
    private Long startTime = null;
    private Long endTime = null;

    public TrackedSession(String uuid) {
        this.uuid = TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
        this.startTime = System.currentTimeMillis();
    }

    public void end() {
        this.endTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // True only after end() has been called and the clock has moved past the end time.
        return this.endTime != null && System.currentTimeMillis() > this.endTime;
    }

    /**
     * Before end() the length keeps growing with the current time; afterwards it is fixed, e.g.
     * end 5000 minus start 2000 gives 3000.
     */
    public Long getSessionLength() {
        if (this.endTime != null) {
            return this.endTime - this.startTime;

        } else {
            return System.currentTimeMillis() - this.startTime;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }
}
