/*
 * Shows a chosen location as a name with an optional address line, and lets the user pick one in a
 * selection activity or clear it. A click on the location row registers a result observer on the
 * host ObservableActivity and then starts the picker. A successful result with the matching
 * request code makes the observer unregister itself, store the returned Location and redraw.
 * Clicks do nothing until setObservableActivity has been called, and update needs the child views
 * bound in onFinishInflate.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

public class SessionLocationView extends ChameleonGBFrameLayout {

    protected TextView name;
    protected TextView description;
    protected View location;
    protected ImageView clear;
    protected ImageView chevron;
    private ObservableActivity activity;

    protected Location selectedLocation;

    /**
     * Handles the picker's result. It returns true, consuming the result, only for a successful
     * result with its own request code, and leaves every other result to other observers.
     */
    private ActivityDelegate.Observer activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // 949 is the request code used when launching the location picker
            if (requestCode == 949 && resultCode == Activity.RESULT_OK) {
                activity.activityObservable.unregister(this);
                // The picker sends the chosen location back as a parcelable extra under the key
                // "location".
                selectedLocation = (Location) data.getParcelableExtra("location");
                update();
                return true;
            }
            return false;
        }
    };

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    public SessionLocationView(final Context context,
                               final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls update, which uses the child views bound in onFinishInflate, so this must not run
     * before inflation finishes.
     */
    public void setSelectedLocation(Location location) {
        this.selectedLocation = location;
        update();
    }

    /**
     * While no activity is set, locationClick does nothing and the picker cannot be opened.
     */
    public void setObservableActivity(ObservableActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.clear = (ImageView) this.findViewById(R.id.clear);
        this.chevron = (ImageView) this.findViewById(R.id.chevron);
        this.name = (TextView) this.findViewById(com.sydato.apps.evc.android.R.id.name);
        this.description = (TextView) this.findViewById(R.id.description);
        this.location = this.findViewById(R.id.location);
        this.location.setOnClickListener(view -> SessionLocationView.this.locationClick());
        this.clear.setOnClickListener(view -> SessionLocationView.this.clear());
    }

    /**
     * With no selection, the clear icon is hidden, the chevron is shown and the placeholder
     * LOCATION string appears in the sub-text colour. With a selection, the icons swap and the
     * location's name is shown in the default locale.
     */
    protected void update() {
        this.clear.setVisibility((this.selectedLocation == null) ? GONE : VISIBLE);

        this.chevron.setVisibility((this.selectedLocation == null) ? VISIBLE : GONE);

        // The address line shows only when there is an address object with non-empty text, so an
        // address of "" hides the description.
        boolean showAddress = this.selectedLocation != null &&
                this.selectedLocation.getAddress() != null &&
                !TextUtils.isEmpty(this.selectedLocation.getAddress().getAddress());

        this.description.setVisibility(showAddress ? VISIBLE : GONE);

        String locationName;
        if (selectedLocation == null) {
            locationName = getResources().getString(R.string.LOCATION);
        } else {
            locationName = this.selectedLocation.getName().getWithDefaultLocale();
        }

        // Passing an empty string clears any address text left from the previous selection.
        String address = showAddress ? this.selectedLocation.getAddress().getAddress() : "";

        setLocationText(locationName, address, this.selectedLocation != null);
    }

    private void setLocationText(String name, String address, boolean selected) {
        this.name.setText(name);
        this.description.setText(address);
        // The main text colour marks a real selection and the sub colour marks the placeholder.
        int color = ContextCompat.getColor(getContext(), selected ? R.color.app_bgd_text_main : R.color.row_text_sub);
        this.name.setTextColor(color);
    }

    protected void locationClick() {
        if (this.activity != null) {
            // The observer is registered before the picker starts so that the result can reach it.
            this.activity.activityObservable.register(activityDelegate);
            LocationSelectionActivity.startForResult(this.activity, this.selectedLocation);
        }
    }

    /**
     * Clearing drops the selection and redraws the placeholder state.
     */
    protected void clear() {
        this.selectedLocation = null;
        this.update();
    }
}
