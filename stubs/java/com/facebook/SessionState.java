/* Stand-in for the Facebook SDK's SessionState: the states the stand-in Session passes through. */
package com.facebook;

public enum SessionState {
    /**
     * CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED are left out here, though the SDK's
     * SessionState has them.
     */
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
