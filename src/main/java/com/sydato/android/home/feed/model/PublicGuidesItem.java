/*
 * A GuidesItem that only sets its card type string, plus the people icon and public-guides title
 * shown in its header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Guides anyone in the space can download.
 */
public class PublicGuidesItem extends GuidesItem {

    @Override
    public String getCardType() {
        return "public_guides";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_people_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_public_guides;
    }
}
