/*
 * Draws a row of star ImageView children for an item's average rating. When attached, it hides
 * itself and, if rating was enabled beforehand, runs a GetRating task whose result shows the row,
 * draws the stars and fades it in. Star colours start from resources and are replaced by the
 * theme. The last rating is kept so that a theme change can redraw it.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.Ratings;
import com.sydato.android.thread.Tasks;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.DrawableUtil;

public class StarsView extends LinearLayout implements AppThemeThemeable {

    public StarsView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = (DetailsContext) context;
        this.rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        // The empty-star colour is the main text colour at 30% alpha.
        this.rowIconSecondary = ColorUtil.adjustAlpha(ContextCompat.getColor(context, R.color.row_text_main), 0.3F);
    }

    public void setRating(float rating) {
        this.rating = rating;

        // For child i, a rating of i or less draws an empty star, i+1 or more a filled one, and
        // anything between a half star; 3.5 over five children gives filled 0–2, half at 3 and
        // empty at 4.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (rating <= i) {
                star.setImageDrawable(DrawableUtil.tint(getResources().getDrawable(R.drawable.star_small_empty), this.rowIconSecondary));
            } else if (rating >= i + 1) {
                star.setImageDrawable(DrawableUtil.tintColorInt(getContext(), R.drawable.star_small_filled, this.rowIconPrimary));
            } else {
                star.setImageDrawable(DrawableUtil.tintColorInt(getContext(), R.drawable.star_small_half, this.rowIconPrimary));
            }
        }
    }

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached.
     */
    public void setRatingEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Hidden on every attach; it becomes visible only when a fetch result arrives, so with
        // rating off it stays hidden.
        setVisibility(View.GONE);
        if (isEnabled) {
            GetRating task = new GetRating(context);
            Tasks.executeTask(this, task);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        this.rowIconSecondary = ColorUtil.adjustAlpha(theme.get(ThemeColor.ROW_TEXT_MAIN), 0.3F);
        // Redraws with the stored rating in the new colours; before any result the rating is 0, so
        // every star is empty.
        setRating(rating);
    }

    /**
     * Extends the package-level GetRating of the same name and only supplies what happens with the
     * result.
     */
    private static class GetRating extends com.sydato.android.app.activity.guide.details.GetRating<StarsView> {

        public GetRating(DetailsContext context) {
            super(context);
        }

        @Override
        public void action(StarsView view, Ratings ratings) {
            view.setVisibility(View.VISIBLE);
            view.setRating(ratings.getAverageRating());
            // Fades the row from transparent to opaque after the stars are drawn.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
            animator.start();
        }

    }

    private final DetailsContext context;
    private boolean isEnabled = false;
    private int rowIconPrimary;
    private int rowIconSecondary;
    private float rating = 0F;
}
