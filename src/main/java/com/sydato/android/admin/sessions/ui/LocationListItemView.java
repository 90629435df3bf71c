/*
 * A location row that reuses SessionLocationView's layout with the chevron hidden. Binding stores
 * the location and redraws its name, an optional address line and a clear control that shows only
 * on the selected row. Taps and clears are not handled here but posted on the default EventBus as
 * selection and clearing events for whatever subscribes.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.bindableadapter.Bindable;

import de.greenrobot.event.EventBus;

public class LocationListItemView extends SessionLocationView implements Bindable<Location> {
    private boolean isSelectedItem = false;

    public LocationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chevron.setVisibility(GONE);
    }

    @Override
    public void bindObject(Location object) {
        // Writes the inherited selectedLocation field directly and redraws.
        selectedLocation = object;
        update();
    }

    public void setIsSelectedItem(boolean isSelectedItem) {
        this.isSelectedItem = isSelectedItem;
        update();
    }

    @Override
    protected void locationClick() {
        EventBus.getDefault().post(new LocationSelectedEvent(selectedLocation));
    }

    @Override
    protected void clear() {
        EventBus.getDefault().post(new SelectedLocationClearedEvent());
    }

    @Override
    protected void update() {
        // A row with no bound location leaves its views as they are.
        if (selectedLocation == null) {
            return;
        }

        name.setText(selectedLocation.getName().getWithDefaultLocale());
        // The address line shows only when the address exists and has non-empty text; otherwise it
        // is hidden and cleared so a recycled row shows no stale address.
        boolean hasAddress = selectedLocation.getAddress() != null && !TextUtils.isEmpty(selectedLocation.getAddress().getAddress());
        description.setVisibility(hasAddress ? VISIBLE : GONE);
        description.setText(hasAddress ? selectedLocation.getAddress().getAddress() : "");

        clear.setVisibility(isSelectedItem ? VISIBLE : GONE);
    }
}
