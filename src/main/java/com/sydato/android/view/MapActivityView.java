/*
 * Builds the map screen's controls around an existing root layout and passes map choices on to a
 * listener. The constructor finds the spinner's container and adds a search field at the top and a
 * location bar at the bottom of the root. Given a guide, it then hands the guide's database to the
 * search field and fills the spinner with the guide's maps. A map chosen in the spinner, or set
 * directly when there is no spinner, hides the location bar and goes to the Listener. The caller
 * keeps the rest in step: setRegionCount gates openSearch, and setSelection with showSelection
 * fill the bar and reveal it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen around the indoor maps: the spinner choosing the map, a search field over the map,
 * and a bar at the bottom naming the selected location.
 */
public class MapActivityView {

    public interface Listener {
        void onMapSelected(GuideMap map);
    }

    /**
     * The only map type kept besides maps with no type at all; loadMaps leaves every other type
     * out of the spinner.
     */
    private static final String TYPE_INTERACTIVE = "gb-interactive";

    private final Context context;
    private final MapSpinner spinner;
    private final IndoorMapSearchView searchView;
    private final TextView selectionView;
    private Listener listener;
    /**
     * Stays zero until setRegionCount is called, and while it is zero openSearch does nothing.
     */
    private int regionCount;
    /**
     * The last item taken from the spinner; MapSpinnerItem compares by map id, so a re-reported
     * item for the same map is ignored.
     */
    private MapSpinner.MapSpinnerItem selectedItem;

    public MapActivityView(View rootView, Guide guide, AppCompatActivity activity) {
        this.context = rootView.getContext();

        // The spinner sits in the screen's toolbar when there is one, else in the map's layout.
        View spinnerContainer = activity.findViewById(R.id.spinner_container);
        if (spinnerContainer == null) {
            spinnerContainer = rootView.findViewById(R.id.spinner_container);
        }
        // Null when neither the activity nor the root has a container; setSpinnerItem then reports
        // the map directly.
        spinner = spinnerContainer != null ? new MapSpinner(spinnerContainer) : null;
        if (spinner != null) {
            spinner.setListener(new HeaderSpinner.Listener<MapSpinner.MapSpinnerItem>() {
                @Override
                public void onItemClicked(MapSpinner.MapSpinnerItem item) {
                    // A selection may be reported more than once (when it is set and again at the
                    // next layout); only a change shows another map.
                    if (!item.equals(selectedItem)) {
                        selectedItem = item;
                        onMapSelected(item.getMap());
                    }
                }
            });
        }

        // The root must be a ViewGroup; the views get FrameLayout params, whose gravity puts the
        // search field at the top and the bar at the bottom when the root is a FrameLayout.
        ViewGroup root = (ViewGroup) rootView;
        // With 8dp as the unit, the search field is inset 8dp from the edges and padded 16dp at
        // the sides and 8dp above and below; the bar is padded 16dp all round.
        int margin = DimensionUtil.dpToPx(context, 8);

        searchView = new IndoorMapSearchView(context);
        searchView.setHint(R.string.SEARCH_HINT);
        searchView.setSingleLine(true);
        searchView.setBackgroundColor(0xFFFFFFFF);
        searchView.setPadding(margin * 2, margin, margin * 2, margin);
        // Hidden until openSearch, which also requires regionCount to be above zero.
        searchView.setVisibility(View.GONE);
        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        searchParams.setMargins(margin, margin, margin, margin);
        root.addView(searchView, searchParams);

        selectionView = new TextView(context);
        selectionView.setBackgroundColor(0xFFFFFFFF);
        selectionView.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        selectionView.setVisibility(View.GONE);
        root.addView(selectionView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Without a guide, the search field gets no database and the spinner is given no maps.
        if (guide != null) {
            GuideDatabase database = guide.getDatabase(context);
            searchView.setDatabase(database);
            loadMaps(database.getSession());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the map; the listener hears about it when the spinner changes to it.
     */
    public void setSpinnerItem(MapSpinner.MapSpinnerItem item) {
        if (spinner != null) {
            spinner.setSelectedItem(item);
        } else {
            // With no spinner, every call reaches the listener, even for the same map, and
            // selectedItem is left unchanged.
            onMapSelected(item.getMap());
        }
    }

    public void openSearch() {
        if (regionCount == 0) {
            return;
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        // getSystemService can return null, so the keyboard is only asked for when the service
        // exists; SHOW_IMPLICIT requests it without forcing it.
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeSearch() {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            // Uses the field's window token to hide the keyboard before the field itself is
            // hidden.
            keyboard.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        searchView.clear();
        searchView.setVisibility(View.GONE);
    }

    public void showSelection() {
        selectionView.setVisibility(View.VISIBLE);
    }

    public void showNoSelection() {
        selectionView.setVisibility(View.GONE);
    }

    /**
     * Names the selected location; a region without a location leaves the bar empty.
     */
    public void setSelection(RegionSelection selection) {
        GuideLocation location = selection.getLocation();
        selectionView.setText(location != null ? location.getName() : null);
    }

    /**
     * A map without regions has nothing to search, so the search stays closed.
     */
    public void setRegionCount(int regionCount) {
        this.regionCount = regionCount;
        // Any call with zero closes the search, whether or not it was open.
        if (regionCount == 0) {
            closeSearch();
        }
    }

    private void onMapSelected(GuideMap map) {
        // The location bar belongs to the previous map, so it is hidden before the listener hears
        // of the new one.
        showNoSelection();
        if (listener != null) {
            listener.onMapSelected(map);
        }
    }

    /**
     * The guide's own maps, in rank order; Google maps are shown elsewhere.
     */
    private void loadMaps(DaoSession session) {
        List<GuideMap> maps = session.getGuideMapDao().queryBuilder()
                .a(GuideMapDao.Properties.Rank)
                .d();
        List<MapSpinner.MapSpinnerItem> items = new ArrayList<>();
        for (GuideMap map : maps) {
            // For example, maps typed null, "gb-interactive" and "other" give two spinner items;
            // the third is dropped.
            if (map.getMapType() == null || TYPE_INTERACTIVE.equals(map.getMapType())) {
                items.add(new MapSpinner.MapSpinnerItem(map));
            }
        }
        // The maps are queried even when there is no spinner, and the list is then dropped.
        if (spinner != null) {
            spinner.setItems(items);
        }
    }

    /**
     * The search field of an indoor map.
     */
    private static class IndoorMapSearchView extends BaseMapSearchView<IndoorMapSearchResultsView> {

        IndoorMapSearchView(Context context) {
            super(context);
        }

        @Override
        public void setDatabase(GuideDatabase database) {
            // Each call builds a new results view on the given database and attaches it to this
            // field.
            searchResultsView = new IndoorMapSearchResultsView(database, getContext());
            searchResultsView.attach(this);
        }
    }

    /**
     * The search rows of the indoor maps: only places located on them.
     */
    private static class IndoorMapSearchResultsView extends MapSearchResultsView {

        IndoorMapSearchResultsView(GuideDatabase database, Context context) {
            super(database, context);
        }

        /**
         * The three queries are redirected to the database's map queries, so only places on the
         * indoor maps are found.
         */
        @Override
        protected Cursor queryLocations(GuideDatabase database, String text) {
            return database.queryMapLocations(text);
        }

        @Override
        protected Cursor queryEvents(GuideDatabase database, String text, Guide guide) {
            return database.queryMapEventNames(text, guide);
        }

        @Override
        protected Cursor queryPois(GuideDatabase database, String text, long categoryId) {
            return database.queryMapPoiCategory(text, categoryId);
        }
    }
}
