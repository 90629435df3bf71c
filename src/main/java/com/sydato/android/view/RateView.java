package com.sydato.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.sydato.persistence.Persistence;

/**
 * The stars the user picks a rating with, in the rate dialog. They start at the user's earlier
 * rating of the item, if any.
 */
public class RateView {

    private static final int NUM_STARS = 5;

    private final RatingBar ratingBar;

    public RateView(View view, String type, long typeId) {
        ratingBar = new RatingBar(view.getContext());
        ratingBar.setNumStars(NUM_STARS);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(Persistence.RATING_PREFERENCES.get().getUserRating(type, typeId));

        // The stars go above the current average shown by the dialog's layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) view).addView(ratingBar, 0, params);
    }

    /**
     * The number of stars picked, 0 for none.
     */
    public int getRating() {
        return Math.round(ratingBar.getRating());
    }
}
