/*
 * Abstract Gson-mapped base for home feed cards that hold a list of guides, a detail URL and a
 * has-more flag. Subclasses supply the card type, icon and title, and equality combines those
 * resources with the deserialized fields.
 */
package com.sydato.android.home.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

public abstract class GuidesItem extends HomeFeedItem {

    @SerializedName("has_more_results") protected boolean hasMoreResults;
    @SerializedName("detail_url") protected String detailUrl;
    @SerializedName("guides") protected List<HomeGuide> guides;

    public boolean hasMoreResults() {
        return hasMoreResults;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public List<HomeGuide> getGuides() {
        return guides;
    }

    // Two guide cards are equal when icon, title, detail URL and guides match.
    @Override
    public boolean equals(Object obj) {
        // The check is instanceof rather than exact class, so instances of two different
        // subclasses compare equal when these values match; TextUtils.equals treats two null URLs
        // as equal.
        if (obj instanceof GuidesItem) {
            GuidesItem otherCard = (GuidesItem) obj;
            return this.getIconRes() == otherCard.getIconRes()
                    && this.getTitleRes() == otherCard.getTitleRes()
                    && TextUtils.equals(this.getDetailUrl(), otherCard.getDetailUrl())
                    && this.guides.equals(otherCard.getGuides());
        } else {
            return false;
        }
    }

}
