/*
 * Binds the upcoming guides feed item through the generic GuidesCard. Its only behaviour of its
 * own is answering true to usesRows.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.UpcomingGuidesItem;

/**
 * Guides whose event is still to come, listed as rows with their dates.
 */
public class UpcomingGuidesCard extends GuidesCard<UpcomingGuidesItem> {

    public UpcomingGuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True, matching the happening-now card; the strip-style cards answer false.
     */
    @Override
    protected boolean usesRows() {
        return true;
    }
}
