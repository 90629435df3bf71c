/*
 * Carries no data and no header resources; only its card type string distinguishes it.
 */
package com.sydato.android.home.feed.model;

/**
 * Blank space at the end of the feed, added by the adapter after every refresh.
 */
public class FooterItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "footer";
    }
}
