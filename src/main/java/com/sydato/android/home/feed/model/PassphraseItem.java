/*
 * Holds no data. It names its card type and gives the header the same lock icon as the invite-only
 * card, with a passphrase title.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * Invitation to enter a passphrase to reach a private guide.
 */
public class PassphraseItem extends HomeFeedItem {

    @Override
    public String getCardType() {
        return "passphrase";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_card_lock;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_have_a_passphrase;
    }
}
