/*
 * Home card that pairs a header bound to the item with a featured guide view. The child views are
 * looked up after inflation, so binding must come after it.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.view.header.LastOpenedGuideHeaderView;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;

public class LastOpenedGuideCard extends HomeCard<LastOpenedGuideItem> {

    private LastOpenedGuideHeaderView header;
    private FeaturedGuideView guideView;

    public LastOpenedGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(LastOpenedGuideItem item) {
        // The guide shown comes from the current space's guide set, not from the item. The item
        // supplies only the header data and the card type.
        GuideSet guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        header.bindObject(item);
        guideView.setMethodType(item.getCardType());
        // Only the first guide from the home iterator is shown.
        guideView.bindObject(guideSet.getHomeIterator().next());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (LastOpenedGuideHeaderView) findViewById(R.id.cardHeader);
        guideView = (FeaturedGuideView) findViewById(R.id.guide);
    }

}
