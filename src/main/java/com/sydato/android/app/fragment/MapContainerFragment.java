/*
 * Hosts one map of a guide at a time and swaps in a new MapFragment child whenever the map spinner
 * picks a map. On creation the map comes from the fragment arguments, or else from the saved map
 * preference. showLocation either selects a region in the current child or records a pending
 * location and moves the spinner. setMap then builds the child with that location. Search-result
 * clicks arrive as EventBus events and drop pins. A ContainerMapViewer registered per guide lets
 * other code open a map here. Region selection callbacks from the child drive the selection panel
 * of MapActivityView.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.MapViewer;
import com.sydato.android.controller.MapViewerFactory;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.MapActivityView;
import com.sydato.android.view.MapSpinner;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.MapPreferences;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.ui.util.DrawableUtil;

import de.greenrobot.event.EventBus;

public class MapContainerFragment extends GuideFragment implements MapFragment.MapFragmentListener {
    private static final String TAG = MapContainerFragment.class.getCanonicalName();

    private GuideMapDao mapDao;
    private GuideMap currentMap;
    private MapPreferences mapPreferences;

    private MapActivityView view;
    private MapFragment currentFragment;
    private PinDropper pinDropper;

    /**
     * A location id of -1 means none is waiting. It is set in showLocation, consumed and reset by
     * setMap.
     */
    private int pendingLocationId = -1;

    public MapContainerFragment() {
        super();
        // The instance is kept across configuration changes, so fields such as currentMap and
        // pendingLocationId survive while the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * EventBus calls this on the main thread for each posted EventSectionData.ItemClick while the
     * fragment is registered, between onCreateView and onDestroyView.
     */
    public void onEventMainThread(EventSectionData.ItemClick event) {
        view.closeSearch();
        pinDropper.pinEvent(event.item.eventId, getActivity());
    }

    public void onEventMainThread(PoiSectionData.ItemClick event) {
        view.closeSearch();
        pinDropper.pinPoi(event.item.poiId, getActivity());
    }

    public void onEventMainThread(LocationSectionData.ItemClick event) {
        view.closeSearch();
        pinDropper.pinLocation(event.item.getLocationId(), getActivity());
    }

    @Override
    public void onRegionSelected(RegionSelection selection) {
        view.showSelection();
        view.setSelection(selection);
    }

    @Override
    public void onRegionSelectionChanged(RegionSelection selection) {
        view.setSelection(selection);
    }

    @Override
    public void onRegionUnselected() {
        view.showNoSelection();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchAction = menu.add(Menu.NONE, R.id.search_map, Menu.NONE, R.string.SEARCH_HINT);
        searchAction.setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_search_24, R.color.navbar_icon_primary));
        MenuItemCompat.setShowAsAction(searchAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItem shareAction = menu.findItem(R.id.share);
        if (shareAction != null) {
            shareAction.setTitle(R.string.SHARE_MAP);
            MenuItemCompat.setShowAsAction(shareAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_map) {
            view.openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_map, container, false);

        mapDao = session.getGuideMapDao();
        pinDropper = new PinDropper(getGuide(), getActivity());

        view = new MapActivityView(rootView, getGuide(), (AppCompatActivity)getActivity());
        // The spinner reports the chosen map here, and that is the only path into setMap.
        view.setListener(map -> setMap(map));

        mapPreferences = new MapPreferences(getGuide().getGuideId(), getActivity());
        // Arguments take priority. The stored map preference is used only when the arguments carry
        // no map id.
        if (!setSelectionFromIntent(getArguments())) {
            setSelectionFromPreferences();
        }

        // Registration is undone in onDestroyView, so events reach this fragment only while a view
        // exists.
        EventBus.getDefault().register(this);
        startHandleMapView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        stopHandleMapView();
        pinDropper = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (currentFragment == null) {
            return false;
        }

        // Back is consumed only when the child actually had a selection to clear; otherwise the
        // host handles it.
        if (currentFragment.clearSelection()) {
            view.showNoSelection();
            return true;
        }
        return false;
    }

    private boolean setSelectionFromPreferences() {
        long mapId = mapPreferences.getMapPreference();
        // -1 means no map has been saved for this guide yet.
        if(mapId == -1) {
            return false;
        }
        // Passing -1 as the location opens the saved map without selecting any region.
        showLocation(-1, mapId);
        return true;
    }

    private boolean setSelectionFromIntent(Bundle args) {
        MapParams mapParams = new MapParams(args);
        long mapId = mapParams.getMapId();
        if (mapId == -1) {
            return false;
        }
        showLocation(mapParams.getLocationId(), mapId);
        return true;
    }

    private void showLocation(int locationId, long mapId) {
        if (mapId == -1) {
            return;
        }

        GuideMap guideMapViewed = mapDao.load(mapId);
        if (guideMapViewed == null) {
            return;
        }

        // A direct selection is possible only when the requested map is already showing and a real
        // location is given. For example, showLocation(7, 3) while map 3 is current selects
        // location 7 at once. showLocation(7, 4) instead stores 7 and moves the spinner.
        if (currentMap != null && currentMap.getId().equals(guideMapViewed.getId()) && locationId != -1) {
            currentFragment.setSelectionFromLocationId(locationId);
        } else {
            //if there are multiple maps, we don't know which way the spinner is going
            //to change until we set something
            pendingLocationId = locationId;
            view.setSpinnerItem(new MapSpinner.MapSpinnerItem(guideMapViewed));
        }
    }

    private void setMap(GuideMap guideMapViewed) {
        // The new child receives this map and the guide id, plus any pending location, through its
        // argument bundle.
        MapParams mapParams = new MapParams((int)guideMapViewed.getId().longValue(), getGuide().getGuideId());
        if (pendingLocationId != -1) {
            mapParams.setLocationId(pendingLocationId);
        }
        if (currentFragment != null) {
            // Detach the outgoing child so its late region callbacks no longer update this view.
            currentFragment.setListener(null);
        }
        currentFragment = new MapFragment();
        currentFragment.setArguments(mapParams.toBundle());
        currentFragment.setListener(this);

        // The child transaction is posted to the main looper instead of run inline, so it happens
        // after the current spinner callback returns.
        new Handler(Looper.getMainLooper()).post(new SwitchMap());
        currentMap = guideMapViewed;
        // Saving on every switch makes the last viewed map the fallback in
        // setSelectionFromPreferences.
        mapPreferences.saveMapPreference(currentMap.getId());
        pendingLocationId = -1;
    }

    @Override
    public void setRegionCount(int numRegions) {
        view.setRegionCount(numRegions);
    }

    private void startHandleMapView() {
        // Registered under the guide id and removed in onDestroyView, so MapViewerFactory can find
        // this container only while its view exists.
        MapViewerFactory.setViewer(getGuide().getGuideId(), new ContainerMapViewer());
    }

    private void stopHandleMapView() {
        MapViewerFactory.removeViewer(getGuide().getGuideId());
    }

    @Override
    protected Sharer.Shareable getShareable() {
        return new MapShareable();
    }

    private class ContainerMapViewer implements MapViewer {
        @Override
        public void viewMap(MapParams mapParams, Context context) {
            // This updates the map display in this fragment before the host activity is brought
            // forward.
            showLocation(mapParams.getLocationId(), mapParams.getMapId());
            // Brings the running host screen back to the top with the map params as extras after
            // updating the current display.
            Intent intent = new Intent(context, getActivity().getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mapParams.setAsExtras(intent);
            context.startActivity(intent);
        }
    }

    private class SwitchMap implements Runnable {
        @Override
        public void run() {
            try {
                // State loss is allowed because the post can run after the state has been saved.
                // An IllegalStateException is logged and the previous child stays in place.
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
            }
            catch (IllegalStateException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    private class MapShareable implements Sharer.Shareable {
        @Override
        public String getShareMessage() {
            return getString(R.string.SHARE_MESSAGE_CHOOSER, getString(R.string.MAP_TITLE));
        }

        @Override
        public String getTitle() {
            // Title, content and tracker event all read currentMap, which is set only once setMap
            // has run.
            return getString(R.string.SHARE_MESSAGE_MAP_EMAIL_SUBJECT, currentMap.getName(), getGuide().getName());
        }

        @Override
        public String getContent() {
            return getString(R.string.SHARE_MESSAGE_MAP_EMAIL, currentMap.getName(), getGuide().getName(), makeShareUrl());
        }

        @Override
        public long getGuideOwnerId() {
            return getGuide().getOwnerId();
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            return new TrackerEventBuilder().setEvent("SocialShare")
                    .addProperty("guide_id", getGuide().getGuideId())
                    .addProperty("content_type", "Map")
                    .addProperty("content_id", currentMap.getId())
                    .build();
        }

        private String makeShareUrl() {
            // Built from the host string, the guide id and the map id; for guide 12 and map 34 the
            // path is guide/12/map/34/.
            return String.format("http://%s/guide/%d/map/%d/",
                    getString(R.string.app_host_http),
                    getGuide().getGuideId(),
                    currentMap.getId());
        }
    }
}
