/*
 * Builds its layout in code: a centred vertical LinearLayout holding a name, an address and an
 * open button. Name and address come from the first venue in the session's GuideVenueDao; when
 * there is none, only the guide's name is shown. The button passes the guide to
 * GoogleMapsUtil.startNativeMap.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.GoogleMapsUtil;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.DimensionUtil;

import java.util.List;

/**
 * Where the guide takes place: the venue's name and address, and a button that opens it in the
 * device's map app.
 */
public class GoogleMapsFragment extends ModuleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16dp is converted to pixels once and used for the root padding; the address gets half of
        // it above.
        int padding = DimensionUtil.dpToPx(getContext(), 16);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nameView.setGravity(Gravity.CENTER);
        TextView addressView = new TextView(getContext());
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addressView.setGravity(Gravity.CENTER);
        addressView.setPadding(0, padding / 2, 0, padding);

        GuideVenue venue = getVenue();
        if (venue != null) {
            nameView.setText(venue.getName());
            addressView.setText(getAddress(venue));
        } else {
            nameView.setText(getGuide().getName());
        }

        Button openButton = new Button(getContext());
        openButton.setText(R.string.OPEN_IN_MAPS);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleMapsUtil.startNativeMap(getContext(), getGuide(), null);
            }
        });

        root.addView(nameView);
        root.addView(addressView);
        root.addView(openButton);
        return root;
    }

    private GuideVenue getVenue() {
        // No session means no venue, so the guide's name is used.
        if (session == null) {
            return null;
        }
        List<GuideVenue> venues = session.getGuideVenueDao().loadAll();
        // Every venue is loaded, but only the first one is shown.
        return venues.isEmpty() ? null : venues.get(0);
    }

    /**
     * Example: street "1 Main St", city "Springfield", state "IL", zip "62701" gives "1 Main
     * St\nSpringfield, IL 62701". With no city the result is "1 Main St, IL 62701", because each
     * separator belongs to the part after it.
     */
    private static String getAddress(GuideVenue venue) {
        StringBuilder address = new StringBuilder();
        append(address, venue.getStreet(), "\n");
        append(address, venue.getCity(), "\n");
        append(address, venue.getState(), ", ");
        append(address, venue.getZipcode(), " ");
        return address.toString();
    }

    private static void append(StringBuilder builder, String part, String separator) {
        // Empty or whitespace-only parts are skipped. Kept parts are trimmed, so stray spaces
        // never reach the text.
        if (TextUtils.isEmpty(part) || TextUtils.isEmpty(part.trim())) {
            return;
        }
        // The separator is added only between parts, so a missing street leaves no leading line
        // break.
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part.trim());
    }
}
