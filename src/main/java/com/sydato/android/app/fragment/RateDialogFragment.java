/*
 * Yes/no dialog that rates an item identified by a type and an id, with its layout, title and
 * button labels supplied through the YesNoDialogFragment overrides. create stores the product
 * identifier, type and id as arguments. onCreateView reads them back to build a RateView and to
 * refresh the current-rating text. getRating reads the chosen value from RateView, so it only
 * works after onCreateView has run.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.CurrentRatingTextView;
import com.sydato.android.view.RateView;

public class RateDialogFragment extends YesNoDialogFragment {
    private RateView rateView;

    public RateDialogFragment() {
    }

    public static RateDialogFragment create(String productIdentifier, String type, long typeId) {
        RateDialogFragment args = new RateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putLong("id", typeId);
        bundle.putString("productIdentifier", productIdentifier);
        args.setArguments(bundle);
        return args;
    }

    @Override
    public int getLayout() {
        return R.layout.view_details_myrating;
    }

    @Override
    public int getTitle() {
        return R.string.MY_RATING;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    @Override
    public int getPositiveText() {
        return R.string.RATE_BUTTON;
    }

    @Override
    public void onCreateView(View view) {
        Bundle args = getArguments();
        String type = args.getString("type");
        // A missing id reads as 0, the default of Bundle.getLong.
        long typeId = args.getLong("id");
        String productIdentifier = args.getString("productIdentifier");
        this.rateView = new RateView(view, type, typeId);
        ((CurrentRatingTextView) view.findViewById(R.id.current_rating)).refresh(productIdentifier, type, typeId);
    }

    public int getRating() {
        return this.rateView.getRating();
    }
}
