/*
 * Map view over GuideRegion targets that compares regions by their ids rather than by identity. It
 * supplies the ic_pin_24 drawable for the selected pin, fetched from the view's context on each
 * call.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideRegion;

/**
 * The floor plan of one of the guide's maps, whose targets are the map's regions.
 */
public class IndoorMapView extends MapView<GuideRegion> {

    public IndoorMapView(Context context) {
        super(context);
        // Regions selected by location come from another query, so they match the map's by id.
        setComparator((one, two) -> one.getId().equals(two.getId()));
    }

    @Override
    protected Drawable getSelectedPinDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_pin_24);
    }
}
