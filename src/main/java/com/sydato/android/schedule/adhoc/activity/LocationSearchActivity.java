/*
 * Lets the user pick a location and hands it back to the caller as an activity result. The caller
 * opens it through start, optionally passing its current location, which is shown as a removable
 * row. Queries from the parent search screen start a background place search bounded around the
 * last known device position, and the results fill a LocationsAdapter list. Tapping a result,
 * tapping the row holding the typed text, or going back all end in
 * returnLocationToCallingActivity, which looks up address parts off the main thread before setting
 * RESULT_OK and finishing. The location permission state switches the screen between the list and
 * an explanatory empty-state view.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.d;
import com.google.android.gms.location.places.i;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.feature.user.search.SearchActivity;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.location.AsyncTaskLocationSearch;
import com.sydato.android.schedule.adhoc.location.LocationsAdapter;
import com.sydato.android.util.LocationTracker;
import com.sydato.android.util.LocationUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.ui.component.ComponentEmptyState;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends SearchActivity
        implements d.c_2, LocationsAdapter.ItemClickListener {

    /**
     * The same key carries the location passed in by start and the location returned in the result
     * intent.
     */
    public static final String KEY_LOCATION = "location";
    /**
     * Saved-state key for the current results, so a recreated activity shows them again without a
     * new search.
     */
    public static final String KEY_SEARCH_RESULTS = "search_results";

    private d googleApiClient;

    private View loadingOverlay;
    private TextView locationTitle;
    private TextView location;

    private View currentLocationContainer;
    private View removeLocation;
    private View customLocationContainer;
    private TextView customEventTitle;

    private RecyclerView locationsRecyclerView;
    private LocationsAdapter adapter;

    private LocationTracker locationTracker;
    /**
     * The caller's location; back and the current-location row return it, and removeLocation sets
     * it to null so that null is returned instead.
     */
    private Location passedInLocation;
    private AsyncTaskLocationSearch asyncTaskLocationSearch;
    /**
     * The last query given to search; it drives the custom-location row and becomes the name of a
     * custom location.
     */
    private String currentQuery;

    private ComponentEmptyState permissionView;

    /**
     * The first call to search only clears this flag and runs no search.
     */
    private boolean firstLoad = true;

    /**
     * The chosen location comes back in the result extras under KEY_LOCATION. A null location adds
     * no extras, so the screen opens without a current-location row.
     */
    public static void start(@NonNull AppCompatActivity activity, Location location, int requestCode) {
        Intent intent = new Intent(activity, LocationSearchActivity.class);
        if (location != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_LOCATION, location);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentLocationContainer = findViewById(R.id.currentLocationContainer);
        locationTitle = findViewById(R.id.adHocEventLocationTitle);
        location = findViewById(R.id.adHocEventLocationAddress);
        removeLocation = findViewById(R.id.removeLocation);
        locationsRecyclerView = findViewById(R.id.locationsRecyclerView);
        loadingOverlay = findViewById(R.id.loadingOverlayLocationSearch);
        customLocationContainer = findViewById(R.id.customLocationContainer);
        customEventTitle = findViewById(R.id.adHocCustomEventTitle);
        permissionView = findViewById(R.id.locationSearchEmptyState);

        removeLocation.setOnClickListener(view -> removeLocation());

        customLocationContainer.setOnClickListener(view -> clickCustomLocation());
        currentLocationContainer.setOnClickListener(view -> clickCurrentLocation());
        findViewById(R.id.backButton).setOnClickListener(view -> toolbarBackPressed());

        searchEditText.setHint(R.string.ENTER_LOCATION);

        // The client built here is passed to each AsyncTaskLocationSearch that search starts.
        googleApiClient = new d.a_2(this)
                .a(this, 0, this)
                .a(i.a)
                .b();

        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationsAdapter(this);
        // A null list makes the adapter report one item of the empty type, so the no-results row
        // shows until results arrive.
        adapter.setAllItems(null);
        locationsRecyclerView.setAdapter(adapter);

        locationTracker = new LocationTracker(getApplicationContext());
        // Only a non-null parcelable stored under KEY_LOCATION is taken as the starting location.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(KEY_LOCATION) && getIntent().getExtras().getParcelable(KEY_LOCATION) != null) {
            passedInLocation = getIntent().getExtras().getParcelable(KEY_LOCATION);
        }
        // When nothing was saved under KEY_SEARCH_RESULTS, locations is null and the adapter keeps
        // its empty row.
        if (savedInstanceState != null) {
            ArrayList<Location> locations = savedInstanceState.getParcelableArrayList(KEY_SEARCH_RESULTS);
            adapter.setAllItems(locations);
        }
        // Runs after passedInLocation is read, so the current-location row reflects the caller's
        // location from the start.
        refreshCurrentLocation();

        // The message is formatted with the application name as its argument.
        permissionView.setTitle(getResources()
                .getString(R.string.LOCATION_PERMISSION_SEARCH_MESSAGE,
                        getResources().getString(R.string.application_name)));
        permissionView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsUtil.displayPermissionScreen(getApplicationContext());
            }
        });

        // The empty-state view is switched on only from onRequestPermissionsResult, so it stays
        // hidden while this request is pending.
        if (!PermissionsUtil.hasLocationPermission(this)) {
            PermissionsUtil.showLocationRequest(this, R.string.LOCATION_PERMISSION_SEARCH_MESSAGE, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Just in case permissions have changed
        if (PermissionsUtil.hasLocationPermission(this)) {
            togglePermissionView(false);
            // Tracking is stopped again in onPause. Without permission it is not started, and
            // search then finds no last known position.
            locationTracker.startLocationTracking();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationTracker.stopLocationTracking();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved for a null or empty list, so restoring then leaves the empty row in
        // place.
        if (adapter.getAllItems() != null && !adapter.getAllItems().isEmpty()) {
            savedInstanceState.putParcelableArrayList(KEY_SEARCH_RESULTS, new ArrayList<>(adapter.getAllItems()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location permission request code
        if (requestCode == 20) {
            // When the grant is refused, the permission view replaces the list and both rows, and
            // the search field is disabled.
            togglePermissionView(!PermissionsUtil.requestedPermissionGranted(grantResults));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.backButton) {
            // The caller's location is returned, and the call still falls through to super.
            returnLocationToCallingActivity(passedInLocation);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_search;
    }

    @Override
    protected void search(String query) {
        if (firstLoad) {
            firstLoad = false;
            return;
        }
        currentQuery = query;

        // Refreshing after storing the query shows the custom row with the new text, or hides it
        // when the query is empty.
        refreshCurrentLocation();

        // An unfinished older search is cancelled so that its results cannot overwrite those of
        // the newer query; a cancelled AsyncTask does not reach onPostExecute.
        if (asyncTaskLocationSearch != null && asyncTaskLocationSearch.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTaskLocationSearch.cancel(true);
        }

        android.location.Location lastKnownLocation = locationTracker.getLastKnownLocation();
        // With no known device position, no search runs and the list keeps its previous contents.
        if (lastKnownLocation != null) {
            // Results are limited to bounds built around the last known position with the argument
            // 1.0, and no place filter is given.
            asyncTaskLocationSearch = new AsyncTaskLocationSearch(googleApiClient, query,
                    LocationUtil.getBoundsAroundLocation(lastKnownLocation, 1.0),
                    null) {
                @Override
                protected void onPostExecute(List<Location> locations) {
                    super.onPostExecute(locations);

                    // onPostExecute runs on the main thread, so the adapter can be updated here
                    // directly.
                    adapter.setAllItems(locations);
                }
            };
            asyncTaskLocationSearch.execute();
        }
    }

    /**
     * No result is sent here; leaving afterwards by back or the toolbar returns null.
     */
    private void removeLocation() {
        passedInLocation = null;
        currentLocationContainer.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Snackbar.make(findViewById(android.R.id.content), R.string.ERROR_CHECK_CONNECTION, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The custom row is shown only for a non-empty query. The current-location row is shown only
     * when passedInLocation has a non-empty name, and its address line is hidden when the address
     * is empty.
     */
    private void refreshCurrentLocation() {
        if (!TextUtils.isEmpty(currentQuery)) {
            customEventTitle.setText(currentQuery);
            customLocationContainer.setVisibility(View.VISIBLE);
        } else {
            customEventTitle.setText("");
            customLocationContainer.setVisibility(View.GONE);
        }

        if (passedInLocation != null && !TextUtils.isEmpty(passedInLocation.getName())) {
            locationTitle.setText(passedInLocation.getName());
            location.setText(passedInLocation.getAddress());
            location.setVisibility(TextUtils.isEmpty(passedInLocation.getAddress()) ? View.GONE : View.VISIBLE);
            removeLocation.setVisibility(View.VISIBLE);
            currentLocationContainer.setVisibility(View.VISIBLE);
        } else {
            currentLocationContainer.setVisibility(View.GONE);
        }
    }

    private void clickCustomLocation() {
        // With a query, a new Location whose name is the query text is returned. Otherwise the tap
        // behaves like back, although refreshCurrentLocation hides this row while the query is
        // empty.
        if (!TextUtils.isEmpty(currentQuery)) {
            com.sydato.android.model.Location newLocation = new com.sydato.android.model.Location();
            newLocation.setName(currentQuery);

            returnLocationToCallingActivity(newLocation);
        } else {
            returnLocationToCallingActivity(passedInLocation);
        }
    }

    private void clickCurrentLocation() {
        returnLocationToCallingActivity(passedInLocation);
    }

    private void toolbarBackPressed() {
        returnLocationToCallingActivity(passedInLocation);
    }

    /**
     * getItem returns null for the empty row or an out-of-range position, and that null is then
     * returned to the caller.
     */
    @Override
    public void onItemClick(int position) {
        Location location = adapter.getItem(position);
        returnLocationToCallingActivity(location);
    }

    /**
     * With show true, the rows, the list and the search field are switched off and permissionView
     * is shown. With show false, refreshCurrentLocation decides the rows' visibility again instead
     * of forcing them visible.
     */
    private void togglePermissionView(boolean show) {
        if (show) {
            customLocationContainer.setVisibility(show ? View.GONE : View.VISIBLE);
            currentLocationContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            refreshCurrentLocation();
        }
        locationsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        permissionView.setVisibility(show ? View.VISIBLE : View.GONE);
        searchEditText.setEnabled(!show);
    }

    /**
     * super is not called. The activity finishes only after the address lookup in
     * returnLocationToCallingActivity completes.
     */
    @Override
    public void onBackPressed() {
        returnLocationToCallingActivity(passedInLocation);
    }

    private void returnLocationToCallingActivity(final Location location) {
        // The overlay stays visible until finish in onPostExecute.
        loadingOverlay.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Address>() {
            @Override
            protected Address doInBackground(Void... params) {
                // The lookup runs only when both coordinates are non-zero. A location exactly on
                // latitude 0 or longitude 0 is returned without address parts.
                return (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) ?
                        LocationUtil.getAddressFromLocation(getApplicationContext(),
                                location.getLatitude(),
                                location.getLongitude()) : null;
            }

            @Override
            protected void onPostExecute(Address address) {
                super.onPostExecute(address);

                Intent returnLocationIntent = new Intent();

                // The passed object is changed in place, so passedInLocation or the adapter's item
                // also gains these fields.
                if (location != null && address != null) {
                    location.setStreet(address.getThoroughfare());
                    location.setZipcode(address.getPostalCode());
                    location.setCity(address.getLocality());
                    location.setState(address.getAdminArea());
                    location.setCountry(address.getCountryName());
                }

                Bundle bundle = new Bundle();
                // RESULT_OK is set even when location is null.
                bundle.putParcelable(KEY_LOCATION, location);
                returnLocationIntent.putExtras(bundle);
                setResult(RESULT_OK, returnLocationIntent);
                finish();
            }
        }.execute();
    }
}
