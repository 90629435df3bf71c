/*
 * Shows a tappable rating row on a details screen and lets the user rate the item. A tap finds or
 * creates a rate dialog under the tag "RATE", and this view listens for its answer and its
 * dismissal. A positive answer stores the user's rating in local preferences, refreshes the label
 * and sends the rating to the server in a background task. The server's reply carries the new
 * average, which goes to the child StarsView. The view must be inflated with a DetailsContext as
 * its Context.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.RateDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.model.Ratings;
import com.sydato.android.network.RateApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.thread.CallTask;
import com.sydato.android.thread.Tasks;
import com.sydato.persistence.Persistence;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

import retrofit2.Call;

public class RatingView extends ChameleonGBRelativeLayout
        implements View.OnClickListener,
        YesNoDialogFragment.DismissListener,
        YesNoDialogFragment.YesNoListener {

    /**
     * Null only in layout preview; otherwise it is the inflating Context cast to DetailsContext,
     * and the cast fails for any other Context.
     */
    protected final DetailsContext context;

    private TextView textView;
    private StarsView starsView;

    /**
     * Set in onClick and cleared in onDismiss, so onPositive and onNegative expect a dialog opened
     * through onClick.
     */
    private RateDialogFragment rateFragment;

    @Override
    public void onPositive() {
        // The rating is saved to preferences before refreshText runs, because refreshText reads it
        // back from there rather than from the dialog.
        int rating = rateFragment.getRating();
        Persistence.RATING_PREFERENCES.get().setUserRating(context.getType(), context.getId(), rating);
        rateFragment.dismiss();
        // The task takes a snapshot of the rating and the item keys now, and when the reply
        // arrives it updates the stars with the server's average.
        Tasks.executeTask(this, new SetRating(context, rating));
        refreshText();
    }

    @Override
    public void onNegative() {
        rateFragment.dismiss();
    }

    @Override
    public void onDismiss() {
        rateFragment = null;
    }

    @Override
    public void onClick(final View view) {
        FragmentManager fragmentManager = ((FragmentActivity) context.getBaseContext()).getSupportFragmentManager();

        // Reusing a fragment found under "RATE" keeps a second tap from stacking another dialog;
        // listeners are attached only to a newly created one.
        rateFragment = (RateDialogFragment) fragmentManager.findFragmentByTag("RATE");
        if (rateFragment == null) {
            rateFragment = RateDialogFragment.create(context.guide.getProductIdentifier(), context.getType(), context.getId());
            rateFragment.setListener(this);
            rateFragment.setDismissListener(this);
            fragmentManager.beginTransaction().add(rateFragment, "RATE").commit();
        }
    }

    public RatingView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview has no DetailsContext, so the view skips the cast and the click
        // listener.
        if (isInEditMode()) {
            this.context = null;
            return;
        }

        this.context = (DetailsContext) context;

        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // When rating is off, the whole row is hidden and the stars are told not to fetch a
        // rating.
        boolean ratingEnabled = context.isRatingEnabled();
        setVisibility(ratingEnabled ? View.VISIBLE : View.GONE);

        // The text child is required, since refreshText uses it without a null check; the stars
        // child is optional.
        textView = (TextView) findViewById(R.id.text);

        starsView = (StarsView) findViewById(R.id.stars);
        if (starsView != null) starsView.setRatingEnabled(ratingEnabled);

        refreshText();
    }

    private void refreshText() {
        int rating = Persistence.RATING_PREFERENCES.get().getUserRating(context.getType(), context.getId());
        // A stored rating of 4 formats CHANGE_RATING with 4; a value of 0 or less shows RATE_THIS,
        // with a content description built from the type, such as "guide".
        if (rating > 0) {
            textView.setText(context.getString(R.string.CHANGE_RATING, rating));
        } else {
            textView.setText(R.string.RATE_THIS);
            textView.setContentDescription(context.getString(R.string.RATE_THIS_CONTENT_DESC, context.getType()));
        }
    }

    /**
     * Copies the id, type and product identifier in its constructor, so call() does not touch the
     * view or the context.
     */
    private static class SetRating extends CallTask<RatingView, Ratings> {
        private final RateApi api = RetrofitProvider.newBuilderApi(RateApi.class);
        private final int rating;
        private final long id;
        private final String type;
        private final String productIdentifier;

        private SetRating(DetailsContext context, int rating) {
            this.rating = rating;
            this.id = context.getId();
            this.type = context.getType();
            this.productIdentifier = context.guide.getProductIdentifier();
        }

        @Override
        public Call<Ratings> call() {
            return api.rate(SessionState.getInstance().getData(), rating, id, type, productIdentifier);
        }

        @Override
        public void action(RatingView ratingView, Ratings ratings) {
            ratingView.starsView.setRating(ratings.getAverageRating());
        }
    }

}
