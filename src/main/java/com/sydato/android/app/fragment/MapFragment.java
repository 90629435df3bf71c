/*
 * Displays one guide map with selectable regions. It opens the guide database named in its
 * arguments and loads the map row. It then decodes the map image in an AsyncTask and builds an
 * IndoorMapView with one target for each region of that map. Region selection events are wrapped
 * in RegionSelection objects and forwarded to the MapFragmentListener. A selection requested
 * before the map view exists is held in pendingSelection and applied once InitMap finishes.
 * onCreate must run before onViewCreated starts InitMap, and onDestroyView cancels it.
 */
package com.sydato.android.app.fragment;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.util.BitmapDecoder;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapView;
import com.sydato.module_common.GuideFragment;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.d.k;

public class MapFragment extends GuideFragment {
    private static final String TAG = MapFragment.class.getCanonicalName();

    private InitMap initMap;
    /**
     * Holds a selection that arrived while mapView was still null. It is applied in onPostExecute.
     */
    private List<GuideRegion> pendingSelection;
    private MapFragmentListener listener;

    private View progressView;
    private long mapId;
    /**
     * Stays null until InitMap.onPostExecute completes, so any method that uses it checks for null
     * first.
     */
    private IndoorMapView mapView;
    private String rootPath;
    private GuideDatabase db;
    private DaoSession session;
    private GuideRegionDao regionDao;
    private GuideMapDao mapDao;

    private GuideMap map;

    /**
     * Each callback checks listener for null because the container clears it when it replaces this
     * fragment.
     */
    private final MapView.Listener<GuideRegion> mapListener = new MapView.Listener<GuideRegion>() {
        @Override
        public void onSelected(GuideRegion selected) {
            if (listener != null) listener.onRegionSelected(new RegionSelection(selected, session, getActivity()));
        }

        @Override
        public void onSelectionChanged(GuideRegion selected) {
            if (listener != null) listener.onRegionSelectionChanged(new RegionSelection(selected, session, getActivity()));
        }

        @Override
        public void onUnselected() {
            if (listener != null) listener.onRegionUnselected();
        }
    };

    public MapFragment() {
        super();
        setRetainInstance(true);
    }

    public void setSelectionFromLocationId(int locationId) {
        if (regionDao == null) {
            // Before onCreate opens the database there is nothing to look up, so an empty
            // selection is recorded.
            setSelected(Collections.<GuideRegion>emptyList());
        } else {
            try {
                setSelected(regionDao.queryBuilder()
                        .a(GuideRegionDao.Properties.LocationId.a(locationId), new k[0]).d());
            } catch (SQLiteException e) {
                // A database error also falls back to an empty selection, not an exception.
                setSelected(Collections.<GuideRegion>emptyList());
            }
        }
    }

    public boolean clearSelection() {
        // Returns false while the map is still loading, so the container then leaves the back
        // press alone.
        return mapView != null && mapView.clearSelection();
    }

    public void setListener(MapFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapParams mapParams = new MapParams(getArguments());
        mapId = mapParams.getMapId();
        rootPath = mapParams.getRootPath();

        // The guide database is expected at guide.db directly under the root path taken from the
        // arguments.
        String database = new File(rootPath, "guide.db").getAbsolutePath();
        db = new GuideDatabase(database, getActivity(), EventAlertAlarm.class);
        session = db.getSession();
        mapDao = session.getGuideMapDao();
        regionDao = session.getGuideRegionDao();
        // The map row is loaded here, before InitMap runs, because InitMap reads it for the image
        // path and its id.
        map = mapDao.loadByRowId(mapId);

        if (mapParams.hasLocationId()) {
            // The view does not exist yet at this point, so this selection always goes into
            // pendingSelection.
            setSelectionFromLocationId(mapParams.getLocationId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = view.findViewById(com.sydato.apps.evc.android.R.id.progress);
        initMap = new InitMap();
        initMap.execute();
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes onPostExecute return early, so the map is never added to a destroyed
        // view.
        initMap.cancel(true);
        if (mapView != null) mapView.recycle();

        super.onDestroyView();
    }

    private void setSelected(List<GuideRegion> pendingSelection) {
        if (mapView == null) {
            this.pendingSelection = pendingSelection;
            return;
        }
        mapView.setSelection(pendingSelection);
    }

    private boolean hasPendingSelection() {
        return pendingSelection != null;
    }

    public interface MapFragmentListener {
        public void onRegionSelected(RegionSelection selection);
        public void onRegionSelectionChanged(RegionSelection selection);
        public void onRegionUnselected();
        public void setRegionCount(int i);
    }

    private class InitMap extends AsyncTask<Void, Void, Void> {
        private final IndoorMapView map;

        public InitMap() {
            // Built in the constructor on the calling thread, not in doInBackground. The listener
            // is set and the theme applied before any image is loaded.
            map = new IndoorMapView(getActivity()) {{
                setListener(MapFragment.this.mapListener);

                if (MapFragment.this.hasTheme()) {
                    applyTheme(MapFragment.this.getCurrentTheme());
                }
            }};
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the image decoding runs off the main thread; all view work waits for
            // onPostExecute.
            setMapImageScaleIfNeeded(map);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Stops if the task was cancelled or the database is closed, since the region query
            // below needs it.
            if (isCancelled() || !db.isOpen()) return;
            progressView.setVisibility(View.GONE);
            map.display();
            map.initOverlays();

            List<GuideRegion> regions = getMapRegions();
            for (GuideRegion region : regions) {
                // Each region becomes a target at its stored left, top, width and height.
                map.addTarget(region, region.getLeft(), region.getTop(), region.getWidth(), region.getHeight());
            }

            if (listener != null) listener.setRegionCount(regions.size());

            // mapView is assigned only now, so earlier calls to setSelected stored their request
            // instead of applying it.
            mapView = map;
            if (hasPendingSelection()) {
                mapView.setSelection(pendingSelection);
            }

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.setMargins(0, 0, 0, 0);
            map.setLayoutParams(layout);

            ((ViewGroup) getView()).addView(map);
        }

        private void setMapImageScaleIfNeeded(IndoorMapView map) {
            String path = rootPath + "/" + MapFragment.this.map.getImage();
            new BitmapDecoder(path, 1, 0.0f);
            boolean done = false;
            // Halve the resolution until the bitmap fits in memory
            for (int sampleSize = 1; !done; sampleSize *= 2) {
                if (sampleSize > 1) {
                    Log.i("MapFragment", "downsampling: " + sampleSize);
                }
                // setMapImage returns false only on BitmapTooLargeException, so any other decoding
                // exception leaves the loop and reaches the task.
                done = setMapImage(map, sampleSize);
            }
        }

        private boolean setMapImage(IndoorMapView map, int sampleSize) {
            try {
                map.setBitmap(rootPath + "/" + MapFragment.this.map.getImage(), sampleSize, 0.0f);
                return true;
            } catch (BitmapDecoder.BitmapTooLargeException e) {
                LogUtil.e(TAG, "bitmapTooLargeException on floor plan");
                return false;
            }
        }

        private List<GuideRegion> getMapRegions() {
            try {
                return regionDao.queryBuilder()
                        .a(GuideRegionDao.Properties.MapId.a(MapFragment.this.map.getId()), new k[0]).d();
            } catch (SQLiteException e) {
                // A database error yields no regions, so no targets are added and a count of zero
                // is reported.
                return Collections.emptyList();
            }
        }
    }
}
