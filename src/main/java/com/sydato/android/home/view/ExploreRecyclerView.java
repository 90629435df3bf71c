/*
 * Shows the home feed of the current space through a HomeFeedAdapter, driven by EventBus events
 * received on the main thread. It registers for events only while attached to a window. A refresh
 * event reloads the current adapter. A space change replaces the adapter with one for the new
 * space and loads it.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;
import com.sydato.util.HomeRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * The Explore feed: the home feed cards of the current space. It loads when the home screen asks
 * for a refresh (from the server when the refresh is forced, as on a fresh start or a pull) and
 * starts over with a new feed when the space changes.
 */
public class ExploreRecyclerView extends GuidebookRecyclerView {

    private HomeFeedAdapter adapter;

    public ExploreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout editor gets no adapter, so it never touches SpacesManager.
        if (isInEditMode()) {
            return;
        }
        // Bound to the space current at inflation; only a SpaceChangedEvent moves it to another
        // space.
        adapter = new HomeFeedAdapter(context, SpacesManager.get().getCurrentSpace());
        setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeRefreshEvent event) {
        // The loading cards show while the feed is still empty, a pull's spinner once it has cards.
        adapter.refresh(adapter.getItemCount() == 0, event.isForceRefresh());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SpaceChangedEvent event) {
        // A new adapter, rather than reloading the old one, so no card from the previous space
        // stays visible.
        adapter = new HomeFeedAdapter(getContext(), SpacesManager.get().getCurrentSpace());
        setAdapter(adapter);
        // Shows loading cards for the empty feed and does not force a server load.
        adapter.refresh(true, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sticky, so the refresh posted while the home screen was being created still arrives.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach, so no event reaches a view that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
