/*
 * Keeps a content view's bottom padding equal to the height of a bottom child, so the content can
 * scroll clear of it. After each measure pass it posts a runnable that copies child 1's measured
 * height into the content view's bottom padding. When child 1 measures zero, child 2's height is
 * used instead. The content view is looked up by id once inflation finishes.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.ui.R;

public class DetailsFixedActionButtonLayout extends RelativeLayout {

    private View contentView;

    public DetailsFixedActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentView != null) {
            // Posted rather than applied at once, because changing padding requests another
            // layout, which should not happen in the middle of a measure pass.
            post(setPadding);
        }
    }

    private final Runnable setPadding = new Runnable() {
        @Override
        public void run() {
            // The other three paddings are kept unchanged.
            final int left = contentView.getPaddingLeft();
            final int top = contentView.getPaddingTop();
            final int right = contentView.getPaddingRight();

            int bottom = getChildAt(1).getMeasuredHeight();
            if (bottom == 0) {
                // if child 1 has no height, use child 2 as the bottom padding
                bottom = getChildAt(2).getMeasuredHeight();
            }

            contentView.setPadding(left, top, right, bottom);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until inflation finishes, contentView is null and onMeasure skips the padding update.
        contentView = findViewById(R.id.content);
    }
}
