/*
 * Wraps one stored status code and reports which of the five states it is. Each predicate compares
 * against one constant, so any other code makes all five false.
 */
package com.sydato.android.app.activity.guide.details;

/**
 * Reads a stored registration status of a session in My Schedule: 1 registered, 2 waitlisted,
 * 3 unregistered, -1 registration being sent, -2 unregistration being sent.
 */
public class RegisterStatusViewModel {

    public static final int STATUS_REGISTERED = 1;
    public static final int STATUS_WAITLISTED = 2;
    public static final int STATUS_UNREGISTERED = 3;
    /**
     * Negative codes mark requests still being sent; positive ones mark a settled state.
     */
    public static final int STATUS_REGISTERING = -1;
    public static final int STATUS_UNREGISTERING = -2;

    private final int status;

    public RegisterStatusViewModel(int status) {
        this.status = status;
    }

    public boolean isRegistered() {
        return status == STATUS_REGISTERED;
    }

    public boolean isWaitlisted() {
        return status == STATUS_WAITLISTED;
    }

    public boolean isUnregistered() {
        return status == STATUS_UNREGISTERED;
    }

    public boolean isRegistering() {
        return status == STATUS_REGISTERING;
    }

    public boolean isUnregistering() {
        return status == STATUS_UNREGISTERING;
    }
}
