/*
 * Ties the passphrase item type to BaseCardHeaderView and adds no behaviour, only the constructor
 * that layout inflation calls with a context and attributes.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.PassphraseItem;

/**
 * Header of the passphrase card; it has no view-all link.
 */
public class PassphraseCardHeaderView extends BaseCardHeaderView<PassphraseItem> {

    public PassphraseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
