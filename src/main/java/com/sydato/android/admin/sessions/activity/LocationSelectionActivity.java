/*
 * Two EventBus events end the screen: LocationSelectedEvent carries the chosen location and
 * SelectedLocationClearedEvent carries none. onCreate wires together the list, the search view and
 * the current-location row. The list reports loading, emptiness and search mode through listeners
 * that toggle the overlay, the empty view and the row. The search view sends its queries and its
 * close straight to the list, and events are only received between onStart and onStop.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.android.admin.sessions.ui.LocationRecyclerView;
import com.sydato.android.admin.sessions.ui.LocationSearchView;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;

/**
 * Picks a session's location from the open guide's locations, with a search over their names.
 * The current location shows on top with a clear button. Picking one returns RESULT_OK with it
 * under "location"; clearing returns RESULT_OK without one.
 */
public class LocationSelectionActivity extends GuidebookActivity {

    public static final String LOCATION_KEY = "location";

    /**
     * SessionLocationView waits for this request code.
     */
    private static final int REQUEST_SELECT_LOCATION = 949;

    private LocationRecyclerView recyclerView;
    private LocationListItemView selectedLocationView;
    private View emptyView;
    private View loadingOverlay;
    /**
     * This is null when the caller had no location, and the row's visibility rules depend on it.
     */
    private Location selectedLocation;

    public static void startForResult(ObservableActivity activity, Location selectedLocation) {
        Intent intent = new Intent(activity, LocationSelectionActivity.class);
        // With no location, no extra is added, and getParcelableExtra in onCreate then returns
        // null.
        if (selectedLocation != null) {
            intent.putExtra(LOCATION_KEY, selectedLocation);
        }
        activity.startActivityForResult(intent, REQUEST_SELECT_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_location_selection);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ADMIN_SELECT_LOCATION);
        }

        selectedLocation = getIntent().getParcelableExtra(LOCATION_KEY);

        recyclerView = findViewById(R.id.locationRecyclerView);
        selectedLocationView = findViewById(R.id.selectedLocation);
        emptyView = findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        LocationSearchView searchView = findViewById(R.id.locationSearchView);

        if (selectedLocation != null) {
            selectedLocationView.bindObject(selectedLocation);
            selectedLocationView.setIsSelectedItem(true);
        }
        // Visibility is set in both cases, so the layout's default value does not matter.
        selectedLocationView.setVisibility(selectedLocation != null ? View.VISIBLE : View.GONE);

        // These listeners are set before the refresh below, so the first load already drives the
        // overlay and the empty view.
        recyclerView.setOnLoadingListener(isLoading -> loadingOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE));
        recyclerView.setOnEmptyListener(isEmpty -> emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE));
        // The current location stays out of the way while search results show.
        recyclerView.setOnSearchModeChangedListener(isSearchMode -> selectedLocationView.setVisibility(
                !isSearchMode && selectedLocation != null ? View.VISIBLE : View.GONE));

        // The search field starts expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(recyclerView);
        searchView.setOnCloseListener(recyclerView);

        // Loads the locations once, when the screen is created.
        recyclerView.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means an event posted while the
        // screen is hidden does not close it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus finds this method by its name and runs it on the main thread, so renaming it stops
     * delivery.
     */
    public void onEventMainThread(LocationSelectedEvent event) {
        Intent data = new Intent();
        data.putExtra(LOCATION_KEY, event.getLocation());
        setResult(RESULT_OK, data);
        finish();
    }

    public void onEventMainThread(SelectedLocationClearedEvent event) {
        // The empty intent tells the caller the location was cleared, as opposed to the cancel
        // that the up arrow gives.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult returns RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
