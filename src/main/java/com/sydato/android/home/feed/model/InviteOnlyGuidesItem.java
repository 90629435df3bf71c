/*
 * A GuidesItem that differs only in its card type string, its lock icon and the invite-only title
 * resource shown in the header.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Guides the user was invited to.
 */
public class InviteOnlyGuidesItem extends GuidesItem {

    @Override
    public String getCardType() {
        return "invite_only_guides";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_card_lock;
    }

    @Override
    public int getTitleRes() {
        return R.string.INVITE_ONLY;
    }
}
