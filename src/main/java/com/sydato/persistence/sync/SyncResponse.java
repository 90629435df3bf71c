/*
 * Gson fills results and version from the response JSON. If a key is absent, results stays null
 * and version reads 0.
 */
package com.sydato.persistence.sync;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the sync endpoints return: the rows changed after the version asked for, and the server's
 * version to ask from next time.
 */
public class SyncResponse<T> {

    @SerializedName("results")
    private List<T> results;

    @SerializedName("version")
    private long version;

    public List<T> getResults() {
        return results;
    }

    public long getVersion() {
        return version;
    }
}
