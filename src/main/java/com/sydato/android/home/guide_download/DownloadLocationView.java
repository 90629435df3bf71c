/*
 * Shows a guide's venue as a name line over an address line. It reads the two text views once at
 * inflation, then on each bind hides itself, or each line, when there is nothing to show.
 * getAddressText turns the venue's address into one comma-joined line.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the guide's event takes place: the venue name over its address. Hidden when the guide has
 * no venue.
 */
public class DownloadLocationView extends LinearLayout implements Bindable<GuideDownloadData> {

    private TextView venueName;
    private TextView venueAddress;

    public DownloadLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so the venue name stacks above the address.
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once here; bindObject relies on inflation having finished before the first
        // bind.
        venueName = (TextView) findViewById(R.id.venueName);
        venueAddress = (TextView) findViewById(R.id.venueAddress);
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        Venue venue = guideDownloadData.getGuide().getVenue();
        // No venue hides the whole view, so neither empty line takes space.
        if (venue == null) {
            setVisibility(GONE);
            return;
        }
        // Reset on every bind, because an earlier bind without a venue may have left the view
        // gone.
        setVisibility(VISIBLE);

        venueName.setText(venue.getName());
        // An empty or null name hides its line, so the address moves up instead of sitting under a
        // blank row.
        venueName.setVisibility(TextUtils.isEmpty(venue.getName()) ? GONE : VISIBLE);

        String address = getAddressText(venue.getAddress());
        venueAddress.setText(address);
        venueAddress.setVisibility(TextUtils.isEmpty(address) ? GONE : VISIBLE);
    }

    /**
     * Street, city and state joined by commas, leaving out the parts that are not set.
     */
    private String getAddressText(Address address) {
        // A null address gives an empty string, which hides the address line in bindObject.
        if (address == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        // Example: street "1 Main St", city null, state "CA" gives "1 Main St, CA"; if all three
        // are empty the result is "" and the line is hidden.
        for (String part : new String[]{address.getAddress(), address.getCity(), address.getState()}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }
}
