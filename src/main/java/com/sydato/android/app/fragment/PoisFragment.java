/*
 * Shows a category's POIs in a grid or list layout, chosen by the "mode" argument, with search
 * filtering, multi-select to-do changes and live reloads. onCreateView picks the layout and view
 * wrapper. onResume either builds the adapter from a PoiQuery on first run or reapplies the
 * current filter, then subscribes to five message types. Messages trigger the same reload, but
 * only while loadData is true; it is cleared during registration and restored later through
 * RecursiveLooper on the main looper. onPause unsubscribes. The to-do methods update the adapter's
 * set at once and save the change in a background task.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.PoisModeCallback;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.thread.RecursiveLooper;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.view.PoisFragmentView;
import com.sydato.android.view.PoisGridFragmentView;
import com.sydato.android.view.PoisListFragmentView;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.android.view.adapter.PoiGridAdapter;
import com.sydato.android.view.adapter.PoiListAdapter;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.TodoAsync;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment displays a category's POIs in either List or Grid mode.
 */
public class PoisFragment extends CheckableFragment<PoiAdapter, PoisModeCallback> implements ActionBarFilter.Listener, MessageListener {

    /**
     * Accepted values for the KEY_MODE argument. Anything other than exactly "grid", including a
     * missing value, gives list mode.
     */
    public static final String MODE_GRID = "grid";
    public static final String MODE_LIST = "list";
    public static final String KEY_MODE = "mode";


    private PoisFragmentView fragmentView;
    /**
     * Created by the first loadData and kept across view recreation, so later resumes only refresh
     * it.
     */
    private PoiAdapter adapter;
    /**
     * Opened once per fragment instance and shared by the to-do background tasks.
     */
    private DaoSession daoSession;
    private MessageManager messageManager;
    private ActionBarFilter filter;
    // Incoming messages reload data only while this is set; cleared during listener registration.
    private boolean loadData = true;

    @Override
    public PoiAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists. Search text from the action bar arrives in
        // filter(String).
        filter = new ActionBarFilter(getContext(), R.string.SEARCH_HINT);
        filter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root;
        // Grid mode uses the grid layout and PoisGridFragmentView; every other mode uses the list
        // pair.
        if(isGridMode()) {
            root = inflater.inflate(R.layout.fragment_pois_grid, container, false);
            fragmentView = new PoisGridFragmentView(root, this);
        } else {
            root = inflater.inflate(R.layout.fragment_pois_list, container, false);
            fragmentView = new PoisListFragmentView(root, this);
        }

        if (hasTheme())
            root.setBackgroundColor(getCurrentTheme().get(ThemeColor.APP_BGD));
        if (daoSession == null) daoSession = new GuidebookDatabase(getActivity()).newAppSession();
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads or refreshes first, then subscribes to messages.
        finishSetUpOrLoadDB();
        registerToMessageManager();
    }

    @Override
    public void onPause(){
        // messageManager is set by the first onResume, which always runs before onPause.
        unregisterToMessageManager();
        super.onPause();
    }

    private void registerToMessageManager(){
        if(messageManager == null) messageManager = new BroadcastMessageManager(getActivity());
        // onMessage ignores messages from here until the task in setLoadDataToTrue runs.
        loadData = false;
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        messageManager.registerListener("RANK", this);
        messageManager.registerListener("LIST", this);
        messageManager.registerListener("DETAILS", this);
        setLoadDataToTrue();
    }

    private void unregisterToMessageManager(){
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
        messageManager.unregisterListener("RANK", this);
        messageManager.unregisterListener("LIST", this);
        messageManager.unregisterListener("DETAILS", this);
    }

    private void setLoadDataToTrue() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadData = true;
            }
        };
        RecursiveLooper looper = new RecursiveLooper(Looper.getMainLooper(), task);
        // loadData is restored by a task handed to RecursiveLooper on the main looper rather than
        // set directly. Messages keep being dropped until that task runs.
        looper.loop(2);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter's search item is added before the superclass adds its items.
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void finishSetUpOrLoadDB(){
        // On a return visit the existing adapter is reattached to the new views and action mode is
        // restored, then loadData refreshes it. On the first run, loadData calls finishSetUp
        // itself, so it runs once either way.
        if(adapter != null) finishSetUp();
        loadData();
    }

    public void finishSetUp() {
        fragmentView.setUpViewsAfterLoading(adapter);
        retainActionMode();
    }

    private void loadData() {
        if(adapter == null) {
            // The query is built from the "category" argument, an "alphabetical" flag that
            // defaults to false, and whether the guide database has category rank data.
            final PoiQuery query = new PoiQuery(getArguments().getString("category"),
                    getArguments().getBoolean("alphabetical", false),
                    GlobalsUtil.GUIDE.getDatabase(getContext()).queryGuidePoiCategoryRankExists());

            if (isGridMode()) {
                adapter = new PoiGridAdapter(getActivity(), String.valueOf(getGuide().getGuideId()), getGuide().getDatabase(getActivity()), query, getGuide().getBundle(), this);
            } else {
                adapter = new PoiListAdapter(getActivity(), String.valueOf(getGuide().getGuideId()), getGuide().getDatabase(getActivity()), query, getGuide().getBundle(), this);
            }
            finishSetUp();
        } else {
            // An existing adapter is refreshed with the current search text, so an active filter
            // survives reloads.
            adapter.refresh(filter.getFilter());
        }
    }

    private String getMode() {
        return getArguments().getString(KEY_MODE);
    }

    private boolean isGridMode(){
        // The isEmpty check covers a null mode before equals is called.
        return !TextUtils.isEmpty(getMode()) && getMode().equals(MODE_GRID);
    }

    @Override
    public void onMessage() {
        // Reloads only while loadData is set; otherwise the message is dropped and not queued.
        if(loadData) loadData();
    }

    /**
     * Only checked POIs that are currently in the to-do set are removed. For example, with checked
     * {1, 2, 3} and to-do {2, 3}, ids 2 and 3 go to the background task and 1 is skipped. The
     * local set and the list update before the database write.
     */
    public void removeSelectedItemsFromTodo(){
        List<Long> selectedPoiIds = new ArrayList<>();
        selectedPoiIds.addAll(adapter.getCheckedPois());

        List<Long> idsToRemove = new ArrayList<>();
        for (Long id : selectedPoiIds) {
            if (adapter.isTodoAdded(id)) {
                adapter.removePoiIdFromTodoSet(id);
                idsToRemove.add(id);
            }
        }
        adapter.notifyDataSetChanged();
        new TodoAsync.Remove(getContext(), idsToRemove, daoSession, getGuide().getGuideId(), SessionState.getInstance()).execute();
    }

    public void addSelectedItemsFromTodo(){
        List<Long> selectedPoiIds = new ArrayList<>();
        selectedPoiIds.addAll(adapter.getCheckedPois());

        List<Long> idsToAdd = new ArrayList<>();
        for (Long id : selectedPoiIds) {
            if (!adapter.isTodoAdded(id)) {
                adapter.addPoiIdToTodoSet(id);
                idsToAdd.add(id);
            }
        }
        adapter.notifyDataSetChanged();
        new TodoAsync.Add(getContext(), idsToAdd, daoSession, getGuide(), SessionState.getInstance()).execute();
    }

    @Override
    public void filter(String query) {
        // Searches before the adapter exists are ignored. After a search, the empty state follows
        // the adapter's count.
        if (adapter != null) {
            adapter.search(query);
            if (fragmentView != null) fragmentView.showNoResults(adapter.getCount() == 0);
        }
    }

    private void startPoiActivity(int position) {
        // The adapter's item id is used as the POI id.
        long poiId = adapter.getItemId(position);
        Intent intent = PoiActivity.getIntent(getActivity(),
                getGuide().getGuideId(),
                poiId,
                getArguments().getString("category"));
        startActivity(intent);
    }

    @Override
    public void onItemClickWithNoActionMode(int position) {
        startPoiActivity(position);
    }

    @Override
    protected PoisModeCallback createCallback() {
        return new PoisModeCallback(this, adapter, getGuide().getProductIdentifier());
    }

    @Override
    public void expand() {

    }

    @Override
    public void collapse() {

    }
}
