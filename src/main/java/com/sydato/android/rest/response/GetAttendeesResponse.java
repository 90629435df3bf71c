/*
 * Typed view over a PaginatedResponse of attendees; getAttendees simply renames the inherited
 * getResults.
 */
package com.sydato.android.rest.response;

import com.sydato.models.Attendee;
import com.sydato.models.PaginatedResponse;

import java.util.List;

/**
 * The attendees of one guide, as one page of results.
 */
public class GetAttendeesResponse extends PaginatedResponse<Attendee> {

    /**
     * Null when the server sent no results.
     */
    public List<Attendee> getAttendees() {
        return getResults();
    }
}
