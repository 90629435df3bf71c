/* Stand-in for the messaging UI kit's com.layer.atlas.provider.ParticipantProvider: non-blocking look-up of participants by user id. */
package com.layer.atlas.provider;

import java.util.Map;

public interface ParticipantProvider {

    /**
     * Adds the participants whose names contain filterText (all of them for null) to result,
     * keyed by id, and returns it.
     */
    Map<String, Participant> getMatchingParticipants(String filterText, Map<String, Participant> result);

    /** The participant with this id, or null when it is not known yet. */
    Participant getParticipant(String userId);
}
