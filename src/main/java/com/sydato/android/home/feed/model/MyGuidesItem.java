/*
 * Holds no data. Besides its card type, it sets the check-circle icon and the My Guides title
 * resource for the card header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * One-time notice that downloaded guides now live in the My Guides tab.
 */
public class MyGuidesItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "my_guides_moved";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_check_encircled_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.MY_GUIDES;
    }
}
