/*
 * Sets its content child's top margin by whether the details item has an image. On attach it reads
 * the image from its DetailsContext: with an image the margin is 0, otherwise it is the
 * details_large_content_margin dimension. The content child is found by id when inflation
 * finishes, which happens before attach.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.ui.R;

public class LargeDetailsContainer extends RelativeLayout {

    private View content;

    public LargeDetailsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The view's context must be a DetailsContext, or this cast fails.
        DetailsContext context = (DetailsContext) getContext();
        boolean hasPhoto = !TextUtils.isEmpty(context.getImage());
        int margin;

        if (hasPhoto) {
            margin = 0;
        }
        else {
            margin = getResources().getDimensionPixelSize(com.sydato.android.R.dimen.details_large_content_margin);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
        lp.topMargin = margin;
        // Setting the params back is what applies the new margin.
        content.setLayoutParams(lp);
    }
}
