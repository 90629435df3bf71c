package com.sydato.android.feature.networking;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the connection invitations have been fetched from the server and cached again.
 */
public class EventConnectInvitationUpdated extends Event {
}
