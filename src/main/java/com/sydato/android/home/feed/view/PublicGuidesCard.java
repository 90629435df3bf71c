/*
 * Binds the public guides feed item through the generic GuidesCard. Its only behaviour of its own
 * is answering false to usesRows.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.PublicGuidesItem;

/**
 * Guides anyone in the space can download, as a horizontal strip of cards.
 */
public class PublicGuidesCard extends GuidesCard<PublicGuidesItem> {

    public PublicGuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False, as for invite-only guides; only the happening-now and upcoming cards use rows.
     */
    @Override
    protected boolean usesRows() {
        return false;
    }
}
