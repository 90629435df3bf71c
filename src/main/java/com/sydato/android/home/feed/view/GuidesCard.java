/*
 * Binding copies the item's guides into a display list and caps it in row mode. Any guide whose
 * product identifier maps to a downloading entry in the current space's GuideSet is swapped for a
 * local HomeGuide. The list then goes to the GuidesRecyclerView, along with the card type and the
 * row or strip choice. The item is kept so that a GuideSetUpdated event on the EventBus can rebind
 * it; this subscription lasts from attach to detach.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.view.header.BaseCardHeaderView;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the cards that list guides under a header: the guides are shown either as rows, at
 * most getMaxRowLength of them, or as a horizontal strip of cards. A card with no guides
 * collapses. Guides being downloaded are shown in their downloading state, and the card rebinds
 * while attached whenever the guide set changes.
 */
public abstract class GuidesCard<T extends GuidesItem> extends HomeCard<T> {

    private BaseCardHeaderView<T> header;
    private GuidesRecyclerView recyclerView;
    /**
     * Null until the first bind, so guide-set events that arrive before then cause no rebind.
     */
    private T item;

    public GuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True to list the guides as rows, false for horizontal cards.
     */
    protected abstract boolean usesRows();

    @Override
    public void bindObject(T item) {
        this.item = item;
        header.bindObject(item);

        List<HomeGuide> guides = getDisplayedGuides(item);
        setIsShowing(!guides.isEmpty());

        recyclerView.setMethodType(item.getCardType());
        // setUsingRows picks the adapter, so it comes before setItems.
        recyclerView.setUsingRows(usesRows());
        recyclerView.setItems(guides);
    }

    private List<HomeGuide> getDisplayedGuides(T item) {
        List<HomeGuide> guides = new ArrayList<>();
        if (item.getGuides() == null) {
            return guides;
        }

        GuideSet guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        // Example: with a row limit of 3 and 5 guides in the item, rows show the first 3, while a
        // strip shows all 5.
        int max = usesRows() ? recyclerView.getMaxRowLength() : Integer.MAX_VALUE;
        for (HomeGuide guide : item.getGuides()) {
            if (guides.size() >= max) {
                break;
            }
            // Guides without a product identifier skip the lookup and are shown as the feed sent
            // them.
            Guide localGuide = guide.getProductIdentifier() != null ? guideSet.get(guide.getProductIdentifier()) : null;
            // Only a downloading entry replaces the feed's guide; a downloaded or absent entry
            // leaves the feed data in place.
            if (localGuide instanceof GuideDownloading) {
                guides.add(HomeGuideFactory.utilGuideToHomeGuide(localGuide));
            } else {
                guides.add(guide);
            }
        }
        return guides;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GuideSetUpdated event) {
        if (item != null) {
            bindObject(item);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (BaseCardHeaderView<T>) findViewById(R.id.cardHeader);
        recyclerView = (GuidesRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super runs, so no event reaches the card once detaching starts; each
        // later attach registers it again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
