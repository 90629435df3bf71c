/*
 * Holds a guide's id and name as Gson reads them from JSON, with value equality over both fields.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * The guide in which a connection or invitation between two users was made. The id is kept as the
 * server sends it, as text.
 */
public class ConnectionGuide {

    /**
     * There are no setters or constructor arguments, so Gson fills both fields by reflection, and
     * they stay null when their key is absent.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectionGuide)) return false;

        ConnectionGuide that = (ConnectionGuide) o;

        // Two null ids count as equal, and names follow the same rule, matching how hashCode
        // treats null as 0.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        return mName != null ? mName.equals(that.mName) : that.mName == null;
    }

    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }
}
