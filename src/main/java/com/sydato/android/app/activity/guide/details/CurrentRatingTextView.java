/*
 * Shows an item's current average rating and rating count, fetched in the background. refresh
 * starts a GetRating task through Tasks. When the ratings arrive, action makes the view visible,
 * fades it in, picks a singular or plural text by count, and sets a spoken description. The view
 * hides itself on attach, so it stays invisible until a result is shown.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.model.Ratings;
import com.sydato.android.thread.Tasks;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class CurrentRatingTextView extends AppCompatTextView implements AppThemeThemeable {

    public CurrentRatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hidden only at runtime, so the layout editor preview still shows the text.
        if (!isInEditMode()) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.LAYER_TEXT_SUB));
    }

    public void refresh(String propertyId, String type, long id) {
        // The view is handed to the task alongside the query, and action later receives it
        // together with the ratings.
        Tasks.executeTask(this, new GetRating(propertyId, type, id));
    }

    /**
     * Nested subclass with the same name as the package-level GetRating, which is why the
     * superclass is written fully qualified.
     */
    private static class GetRating extends com.sydato.android.app.activity.guide.details.GetRating<CurrentRatingTextView> {
        private GetRating(String propertyId, String type, long id) {
            super(propertyId, type, id);
        }

        @Override
        public void action(CurrentRatingTextView view, Ratings ratings) {
            view.setVisibility(VISIBLE);
            ObjectAnimator.ofFloat(view, "alpha", 0, 1).start();

            float rating = ratings.getAverageRating();
            final Context context = view.getContext();
            // Exactly one rating picks the singular string; zero or many pick the plural one.
            view.setText(ratings.numRatings == 1 ?
                context.getString(R.string.EVENT_CURRENT_RATING_ONE, rating, ratings.numRatings) :
                context.getString(R.string.EVENT_CURRENT_RATING_OTHER, rating, ratings.numRatings)
            );
            view.setContentDescription(getContentDescription(context, ratings));
        }

        private String getContentDescription(Context context, Ratings ratings) {
            //for a11y purposes
            float averageRating;
            // Avoids dividing by zero: with no ratings the average is 0, while a sum of 9 over 2
            // ratings gives 4.5.
            if (ratings.numRatings > 0) {
                averageRating = (float) ratings.ratingsSum / (float) ratings.numRatings;
            }
            else {
                averageRating = 0;
            }
            return context.getString(R.string.AVERAGE_RATING, averageRating, ratings.numRatings);
        }
    }
}
