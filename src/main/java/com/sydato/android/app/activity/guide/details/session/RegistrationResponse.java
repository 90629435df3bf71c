/*
 * Gson-mapped reply to a session registration request: a status code, the schedule item sent back
 * by the server and any conflicting session. The schedule item is read through
 * MyScheduleItemTypeAdapter rather than plain field mapping.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.parsing.MyScheduleItemTypeAdapter;
import com.sydato.persistence.MyScheduleItem;

public class RegistrationResponse {
    /**
     * Zero is also the value statusCode keeps when the reply has no status_code, because the field
     * is a primitive int.
     */
    @SuppressWarnings("unused")
    public static final int STATUS_UNKNOWN = 0;

    public static final int STATUS_FULL = 1;
    public static final int STATUS_CONFLICT = 2;
    public static final int STATUS_REGISTERED = 3;
    public static final int STATUS_WAITLISTED = 4;
    public static final int STATUS_ALREADY_REGISTERED = 5;
    public static final int STATUS_ALREADY_WAITLISTED = 6;
    public static final int STATUS_REG_NOT_STARTED = 7;
    public static final int STATUS_REG_ENDED = 8;

    /**
     * Holds one of the STATUS_ constants above and is read back through getStatus.
     */
    @SerializedName("status_code") private int statusCode;

    @JsonAdapter(MyScheduleItemTypeAdapter.class)
    @SerializedName("gears_schedule_item") private MyScheduleItem myScheduleItem;

    @SerializedName("conflicting_session") private ConflictingSessionResponse conflictingSession;

    public int getStatus() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    public void setMyScheduleItem(MyScheduleItem myScheduleItem) {
        this.myScheduleItem = myScheduleItem;
    }

    public ConflictingSessionResponse getConflictingSession() {
        return conflictingSession;
    }

    public void setConflictingSession(ConflictingSessionResponse conflictingSession) {
        this.conflictingSession = conflictingSession;
    }
}
