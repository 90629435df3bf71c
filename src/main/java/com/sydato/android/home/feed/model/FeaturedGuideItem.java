/*
 * Feed card carrying one HomeGuide that Gson fills from the JSON key "guide". Its header uses a
 * heart icon and the featured-guide title.
 */
package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

/**
 * A single guide the space highlights at the top of its feed.
 */
public class FeaturedGuideItem extends HomeFeedItem {

    /**
     * Left null when the feed JSON has no "guide" key, in which case getGuide returns null.
     */
    @SerializedName("guide") HomeGuide guide;

    public HomeGuide getGuide() {
        return guide;
    }

    @Override
    public String getCardType() {
        return "featured_guide";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_heart_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_featured_guide;
    }
}
