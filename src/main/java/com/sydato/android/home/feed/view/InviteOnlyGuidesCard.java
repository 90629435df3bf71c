/*
 * Binds the invite-only feed item through the generic GuidesCard. The only thing it decides is the
 * usesRows answer; everything else comes from the base class.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;

/**
 * Guides the user was invited to, as a horizontal strip of cards.
 */
public class InviteOnlyGuidesCard extends GuidesCard<InviteOnlyGuidesItem> {

    public InviteOnlyGuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False, like the public card; the happening-now and upcoming cards answer true.
     */
    @Override
    protected boolean usesRows() {
        return false;
    }
}
