/*
 * Reuses DetailsFragment whole, only handing its constructor the fixed value 2; all the details
 * behaviour comes from the parent.
 */
package com.sydato.android.app.activity.guide.details.poi;

import com.sydato.android.app.activity.guide.details.DetailsFragment;

/**
 * The details of one point of interest, shown inside the guide's container.
 */
public class PoiFragment extends DetailsFragment {

    public PoiFragment() {
        super(2);
    }
}
