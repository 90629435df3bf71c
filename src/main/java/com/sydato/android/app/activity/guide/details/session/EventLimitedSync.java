/*
 * Gson-mapped server reply with one limited session's registration numbers; any field missing from
 * the JSON stays null.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server-side registration state of one limited session: its capacity, how many are registered,
 * whether a waitlist is open, and which of the user's connections attend it.
 */
public class EventLimitedSync {

    @SerializedName("id") private long id;
    /**
     * Boxed types keep a missing value apart from zero or false, so callers must null-check before
     * unboxing.
     */
    @SerializedName("max_capacity") private Integer maxCapacity;
    @SerializedName("registered_users") private Integer registeredUsers;
    @SerializedName("waitlist") private Boolean waitlist;
    @SerializedName("connections_attending_event") private List<String> connectionsAttendingEvent;

    public long getId() {
        return id;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public Integer getRegisteredUsers() {
        return registeredUsers;
    }

    /**
     * Returns the boxed value, which is null when the server left the flag out.
     */
    public Boolean isWaitlist() {
        return waitlist;
    }

    /**
     * Ids of the user's connections registered for the session; null when none were sent.
     */
    public List<String> getConnectionsAttendingEvent() {
        return connectionsAttendingEvent;
    }
}
