/*
 * Typed view over a PaginatedResponse of likes; getLikes only forwards to the inherited
 * getResults.
 */
package com.sydato.android.rest.response;

import com.sydato.models.Like;
import com.sydato.models.PaginatedResponse;

import java.util.List;

/**
 * The current user's likes, as one page of results; LikeApi asks for them unpaginated.
 */
public class GetLikesResponse extends PaginatedResponse<Like> {

    public List<Like> getLikes() {
        return getResults();
    }
}
