/*
 * Gson fills the list from the results key, or from cards when that is the name the answer uses,
 * so both shapes of feed answer map onto this one class.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.FeedCard;

import java.util.List;

/**
 * The cards of a feed. Each card is read through FeedCard's own adapter, which picks the card's
 * class from its card type.
 */
public class GetFeedResponse {

    @SerializedName(value = "results", alternate = {"cards"})
    private List<FeedCard> cards;

    /**
     * Null when the server sent no cards.
     */
    public List<FeedCard> getCards() {
        return cards;
    }
}
