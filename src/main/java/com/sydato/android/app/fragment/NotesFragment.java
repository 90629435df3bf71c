/*
 * Lists the current guide's notes and opens the note editor for an existing or a new note.
 * onCreateView binds the view wrapper and opens a DAO session once. onResume calls refresh, which
 * shows the loading state and starts AsyncNoteLoader. Its callback, onListLoaded, builds the
 * adapter on first use, fills it and switches from loading to the list or the empty state. Item
 * clicks and the add menu item both start EditDetailsNoteActivity. The share item sends the
 * adapter's current notes.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.model.AllNotesShareable;
import com.sydato.android.network.AsyncListLoader;
import com.sydato.android.network.AsyncNoteLoader;
import com.sydato.android.view.NotesFragmentView;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.migration.UUIDGenerator;
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class NotesFragment extends GuideFragment implements AsyncListLoader.Listener<Note>, NotesFragmentView.Listener {

    /**
     * fragmentView is rebuilt on every onCreateView. adapter and daoSession live on the fragment
     * instance and survive view recreation.
     */
    private NotesFragmentView fragmentView;
    private NotesAdapter adapter;
    private DaoSession daoSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        fragmentView = new NotesFragmentView(view);

        // The session is created only once per fragment instance, so a recreated view reuses it.
        if (daoSession == null) daoSession = new GuidebookDatabase(getActivity()).newAppSession();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from EditDetailsNoteActivity.
        refresh();
    }

    private void refresh() {
        fragmentView.showLoading(true);
        fragmentView.showNoResults(false);

        // The loader reports back through onListLoaded, because this fragment is passed as its
        // listener.
        AsyncNoteLoader loader = new AsyncNoteLoader(this, daoSession, getGuide().getGuideId());
        loader.execute();
    }

    @Override
    public void onListLoaded(List<Note> list) {
        // The adapter is built lazily on the first result and reused for every later load.
        if (adapter == null) adapter = new NotesAdapter(getActivity(), getGuide().getDatabase(getActivity()));
        // The adapter is attached only if the view has none yet, with this fragment as the click
        // listener, so repeated loads do not reattach it.
        fragmentView.setAdapterIfNull(adapter, this);

        adapter.refresh(list);

        fragmentView.showLoading(false);
        // An empty list shows the no-results state; any other size hides it.
        fragmentView.showNoResults(list.size() <= 0);
    }

    @Override
    public void onItemClick(int position) {
        Note note = adapter.getItem(position);
        // The type and guide id are unboxed with intValue, so the note must carry both.
        EditDetailsNoteActivity.start(getActivity(), note.getType().intValue(), note.getId(), note.getGuideId().intValue());
    }

    @Override
    public void addNewCustomNote() {
        // A new note gets a random UUID as its id and the fixed type 3 before the editor opens.
        String id = new UUIDGenerator().getRandom();
        EditDetailsNoteActivity.start(getActivity(), 3, id, getGuide().getGuideId());
    }

    // Share
    public void onShare() {
        // Sharing does nothing until the first list load has created the adapter.
        if (adapter == null) return;
        Sharer sharer = new Sharer(getActivity());
        sharer.share(new AllNotesShareable(getActivity(), adapter.getItems(), getGuide().getName(), getGuide().getOwnerId(), getGuide().getDatabase(getActivity())));
    }

    // Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addNewNoteButton(menu);
        addShareButton(menu);
    }

    private void addNewNoteButton(Menu menu) {
        // Shown only when the guide summary allows notes, and always placed in the action bar.
        if (getGuide().getSummary().allowNotes) {
            MenuItem newNoteMenu = menu.add(200, R.id.add_new_note, 0, getString(R.string.ADD_NOTE));
            newNoteMenu.setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_add_encircled_24, R.color.navbar_icon_primary));
            MenuItemCompat.setShowAsAction(newNoteMenu, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void addShareButton(Menu menu) {
        // Shown only when the guide summary enables sharing, and placed in the action bar only if
        // there is room.
        if (getGuide().getSummary().sharing) {
            MenuItem shareMenu = menu.add(300, R.id.share, 0, R.string.SHARE);
            shareMenu.setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_share_24, R.color.navbar_icon_primary));
            MenuItemCompat.setShowAsAction(shareMenu, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_new_note) {
            addNewCustomNote();
            return true;
        } else if (id == R.id.share) {
            onShare();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
