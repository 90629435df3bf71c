/*
 * Carries no data and no header resources; it only names its card type.
 */
package com.sydato.android.home.feed.model;

/**
 * Shown by the offline feed to say the feed could not be loaded.
 */
public class NoConnectionItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "no_connection";
    }
}
