/*
 * Featured guide card on the home feed that binds a header and a single guide view, and rebinds
 * itself whenever a GuideSetUpdated event arrives. On each bind it reloads the guide set for the
 * current space. If that set holds the guide as a download in progress, the converted set entry is
 * shown instead of the feed's copy. It listens on the default EventBus only while attached to a
 * window.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.view.header.FeaturedGuideCardHeaderView;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

public class FeaturedGuideCard extends HomeCard<FeaturedGuideItem> {

    private FeaturedGuideCardHeaderView header;
    private FeaturedGuideView guideView;
    private FeaturedGuideItem item;
    private GuideSet guideSet;

    public FeaturedGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(FeaturedGuideItem item) {
        // Looked up on every bind, so a space switch since the last bind is picked up.
        guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        this.item = item;
        header.bindObject(item);
        guideView.setDownloadMethod("root");
        guideView.setMethodType(item.getCardType());

        if (guideSet.get(item.getGuide().getProductIdentifier()) instanceof GuideDownloading) {
            guideView.bindObject(HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(item.getGuide().getProductIdentifier())));
        } else {
            guideView.bindObject(item.getGuide());
        }
    }

    // Rebinds the card when the guide set changes.
    public void onEventMainThread(GuideSetUpdated event) {
        bindObject(item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (FeaturedGuideCardHeaderView) findViewById(R.id.cardHeader);
        guideView = (FeaturedGuideView) findViewById(R.id.guide);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because this is a sticky registration, a GuideSetUpdated posted sticky earlier is
        // delivered at once, so the card rebinds against the latest guide set on attach.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
