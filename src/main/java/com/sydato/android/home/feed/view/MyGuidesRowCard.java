/*
 * Home card that shows one guide as a feed row, taking the guide and the card type from the item.
 * Its keyline can be indented to line up with the title.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.MyGuidesRowItem;

public class MyGuidesRowCard extends HomeCard<MyGuidesRowItem> {

    private GuideFeedRowView guideView;
    private View keyline;
    private LinearLayout contentContainer;
    private TextView title;

    public MyGuidesRowCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(MyGuidesRowItem object) {
        guideView.setMethodType(object.getCardType());
        guideView.bindObject(object.getGuide());
    }

    /**
     * With false, the keyline keeps whatever margin it already has; it is not reset.
     */
    public void setKeylineMargin(boolean useMargin) {
        if (useMargin) {
            LayoutParams layoutParams = (LayoutParams) keyline.getLayoutParams();
            // Lines the keyline up with the start of the title: a container margin of 16 and a
            // title margin of 56 give 72.
            layoutParams.leftMargin = getMarginStart();
            keyline.setLayoutParams(layoutParams);
        }
    }

    public int getMarginStart() {
        // The casts expect the content container to sit inside a FrameLayout and the title inside
        // a LinearLayout.
        return ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).getMarginStart() + ((LayoutParams)title.getLayoutParams()).getMarginStart();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideView = (GuideFeedRowView) findViewById(R.id.guide);
        keyline = findViewById(R.id.keyline);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        title = (TextView) findViewById(R.id.title);
    }
}
