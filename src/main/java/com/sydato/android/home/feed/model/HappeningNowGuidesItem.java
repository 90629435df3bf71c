/*
 * Adds nothing to GuidesItem except its card type string and the bell icon and happening-now title
 * used by the card header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Guides whose event is on now.
 */
public class HappeningNowGuidesItem extends GuidesItem {

    @Override
    public String getCardType() {
        return "happening_now_guides";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_bell_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_happening_now;
    }
}
