/*
 * Binds the happening-now feed item through the generic GuidesCard. Its only behaviour of its own
 * is the usesRows answer, so all binding and layout logic comes from the base class.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.HappeningNowGuidesItem;

/**
 * Guides whose event is on now, listed as rows with their dates.
 */
public class HappeningNowGuidesCard extends GuidesCard<HappeningNowGuidesItem> {

    public HappeningNowGuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True here, as for the upcoming card; the invite-only and public cards answer false.
     */
    @Override
    protected boolean usesRows() {
        return true;
    }
}
