/*
 * Picks the other participant of a connection relative to the globally stored current user,
 * returning null when no current user is set.
 */
package com.sydato.android.util;

import androidx.annotation.Nullable;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.util.AbstractConnectionUserFactory;

public class ConnectionUserFactory extends AbstractConnectionUserFactory {

    @Nullable
    @Override
    public AttendeeConnection getConnectionUser (Connection connection) {
        if (GlobalsUtil.CURRENT_USER != null) {
            // If the current user matches neither side, user1 is returned.
            return GlobalsUtil.CURRENT_USER.equals(connection.getUser1()) ? connection.getUser2() : connection.getUser1();
        }
        else {
            return null;
        }
    }
}
