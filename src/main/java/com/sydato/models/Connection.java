/*
 * Maps a server record that links two users through a guide: an id, user1, user2 and the guide.
 * equals compares all four fields through ComparisonUtil.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Connection {

    @SerializedName("id")
    private long mId;

    @SerializedName("user1")
    private AttendeeConnection mUser1;

    @SerializedName("user2")
    private AttendeeConnection mUser2;

    @SerializedName("guide")
    private ConnectionGuide mConnectionGuide;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public AttendeeConnection getUser1() {
        return mUser1;
    }

    public void setUser1(AttendeeConnection user1) {
        mUser1 = user1;
    }

    public AttendeeConnection getUser2() {
        return mUser2;
    }

    public void setUser2(AttendeeConnection user2) {
        mUser2 = user2;
    }

    public ConnectionGuide getConnectionGuide() {
        return mConnectionGuide;
    }

    public void setConnectionGuide(ConnectionGuide connectionGuide) {
        mConnectionGuide = connectionGuide;
    }

    @Override
    public boolean equals(Object object) {
        // isAssignableFrom also accepts subclasses of Connection.
        if (object != null && Connection.class.isAssignableFrom(object.getClass())) {
            final Connection connection = (Connection) object;
            // Users are paired by slot: user1 is compared with the other's user1 and user2 with
            // user2. The same two users stored in swapped slots are compared against different
            // partners.
            return ComparisonUtil.equals(getId(), connection.getId()) &&
                    ComparisonUtil.equals(getUser1(), connection.getUser1()) &&
                    ComparisonUtil.equals(getUser2(), connection.getUser2()) &&
                    ComparisonUtil.equals(getConnectionGuide(), connection.getConnectionGuide());
        } else {
            return false;
        }
    }
}
