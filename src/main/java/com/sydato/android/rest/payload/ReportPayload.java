/*
 * Gson request body with a single reason field, set once by the constructor and read back through
 * its only getter.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body for reporting a comment; the reason may be null, and is then left out.
 */
public class ReportPayload {

    @SerializedName("reason")
    private String reason;

    public ReportPayload(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
