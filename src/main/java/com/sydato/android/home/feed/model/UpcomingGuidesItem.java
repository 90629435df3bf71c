/*
 * A GuidesItem that only sets its card type string, plus the calendar icon and upcoming-guides
 * title resource for its header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Guides whose event is still to come.
 */
public class UpcomingGuidesItem extends GuidesItem {

    @Override
    public String getCardType() {
        return "upcoming_guides";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_calendar_12;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_upcoming_guides;
    }
}
