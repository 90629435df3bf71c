/*
 * Typed view over a PaginatedResponse of comments; getComments only forwards to the inherited
 * getResults.
 */
package com.sydato.android.rest.response;

import com.sydato.models.PaginatedResponse;
import com.sydato.models.feed.card.Comment;

import java.util.List;

/**
 * The sub-comments of one object, as one page of results.
 */
public class GetCommentsResponse extends PaginatedResponse<Comment> {

    public List<Comment> getComments() {
        return getResults();
    }
}
