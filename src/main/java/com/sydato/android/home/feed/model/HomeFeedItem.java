/*
 * Subclasses must supply the card type string and may override the two resource getters. With the
 * zero defaults, a card that overrides neither is treated as having no header.
 */
package com.sydato.android.home.feed.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One card of the home feed. The feed JSON names each card's class by its "card_type" key (see
 * HomeTypeAdapterFactoryFactory); getCardType returns that same value.
 */
public abstract class HomeFeedItem {

    public abstract String getCardType();

    /**
     * Icon of the card header; 0 for cards without a header.
     */
    @DrawableRes
    public int getIconRes() {
        return 0;
    }

    /**
     * Title of the card header; 0 for cards without a header.
     */
    @StringRes
    public int getTitleRes() {
        return 0;
    }
}
