/*
 * Wraps one HomeGuide that is given at construction and never replaced. It keeps the zero header
 * defaults and reports the "my_guides" card type.
 */
package com.sydato.android.home.feed.model;

import com.sydato.persistence.home.HomeGuide;

/**
 * One downloaded guide in the My Guides list; built on the device, never sent by the feed.
 */
public class MyGuidesRowItem extends HomeFeedItem {

    private final HomeGuide guide;

    public MyGuidesRowItem(HomeGuide guide) {
        this.guide = guide;
    }

    public HomeGuide getGuide() {
        return guide;
    }

    @Override
    public String getCardType() {
        return "my_guides";
    }
}
