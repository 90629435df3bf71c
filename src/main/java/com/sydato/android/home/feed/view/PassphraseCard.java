/*
 * Home card inviting the user to enter a passphrase. Each time it is bound, it binds its header
 * and shows or hides itself according to a home preference.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.view.header.PassphraseCardHeaderView;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.ui.component.ComponentEmptyState;

public class PassphraseCard extends HomeCard<PassphraseItem> {

    private PassphraseCardHeaderView headerView;

    public PassphraseCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(PassphraseItem item) {
        headerView.bindObject(item);
        hideCardIfUsed();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.headerView = (PassphraseCardHeaderView) findViewById(R.id.cardHeader);
        ((ComponentEmptyState)findViewById(R.id.passphraseEmptyState)).getButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap posts a request for passphrase entry and records the use in preferences.
                // The card stays visible until its next bind reads that preference.
                new EnterPassphraseEvent(true).post();
                HomePreferencesUtil.onPassphraseUsed(view.getContext());
            }
        });
    }

    private void hideCardIfUsed() {
        // Visibility is set in both cases, so a reused view that was hidden on one bind is shown
        // again on the next if the preference allows.
        if (HomePreferencesUtil.shouldShowPassphraseCard(getContext())) {
            setIsShowing(true);
        }
        else {
            setIsShowing(false);
        }
    }

}
