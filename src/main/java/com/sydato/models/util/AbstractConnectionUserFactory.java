/*
 * Declares one abstract method; a subclass decides which side of the given Connection becomes the
 * AttendeeConnection it returns.
 */
package com.sydato.models.util;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;

/**
 * Picks, from a connection between two users, the user to show: the one who is not the viewer.
 */
public abstract class AbstractConnectionUserFactory {

    public abstract AttendeeConnection getConnectionUser(Connection connection);
}
