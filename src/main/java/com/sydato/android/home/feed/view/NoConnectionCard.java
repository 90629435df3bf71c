/*
 * Shows a fixed offline message with a retry button, whatever item it is bound to. Its texts and
 * the click handler are set once, at inflation. Retrying posts a home refresh event that is not
 * forced.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.util.HomeRefreshEvent;

/**
 * Says the feed could not be loaded; retrying asks the home screen to refresh.
 */
public class NoConnectionCard extends HomeCard<NoConnectionItem> {

    public NoConnectionCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty because the item carries nothing to show; the texts come from resources at
     * inflation and never change on rebind.
     */
    @Override
    public void bindObject(NoConnectionItem object) {
    }

    /**
     * The children exist only after inflation, so the texts and listener cannot be set in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((TextView) findViewById(R.id.noConnectionMessage)).setText(R.string.NO_DATA_CONNECTION);
        TextView retry = (TextView) findViewById(R.id.retryButton);
        retry.setText(R.string.RETRY);
        // The false flag makes the refresh unforced; ExploreRecyclerView passes it on as the
        // forced argument of adapter.refresh.
        retry.setOnClickListener(view -> new HomeRefreshEvent(false).post());
    }
}
