/*
 * Carries no fields of its own. It only names its card type and supplies the refresh icon and
 * last-opened title used for its header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Card for the guide opened most recently; the guide itself is read from the local guide set.
 */
public class LastOpenedGuideItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "last_opened_guide";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_refresh_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_last_opened_guide;
    }
}
