/*
 * Creates a MessageGrid over the inflated layout with a new app session. The grid is registered on
 * the default EventBus only while the fragment is resumed and is asked to update on each resume.
 * Two overflow menu items switch the grid between setAll and setUnread.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.view.MessageGrid;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;

import de.greenrobot.event.EventBus;

/**
 * The guide's inbox: its messages in a grid, all or only the unread ones, fetched again from the
 * server each time the screen opens. The inbox is the "id" argument, or the guide's first one.
 */
public class InboxFragment extends ModuleFragment {

    private static final int MENU_ALL = 1;
    private static final int MENU_UNREAD = 2;

    private MessageGrid messageGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inbox, container, false);
        // The inbox id is resolved once, when the view is created.
        messageGrid = new MessageGrid(getInboxId(), getGuide(), new GuidebookDatabase(getContext()).newAppSession(), root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid reloads itself when the update it starts posts MessagesUpdated.
        EventBus.getDefault().register(messageGrid);
        messageGrid.update();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the grid is never registered twice and gets
        // no events while paused.
        EventBus.getDefault().unregister(messageGrid);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both items go to the overflow menu.
        menu.add(Menu.NONE, MENU_ALL, Menu.NONE, R.string.INBOX_SHOW_ALL)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, MENU_UNREAD, Menu.NONE, R.string.INBOX_SHOW_UNREAD)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ALL) {
            messageGrid.setAll();
            return true;
        } else if (item.getItemId() == MENU_UNREAD) {
            messageGrid.setUnread();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getInboxId() {
        // An id above 0 is used as given; anything else falls back to the first inbox recorded for
        // the guide in MENU_ITEMS_PERSISTENCE.
        long id = Util.getLong(getArguments(), "id");
        if (id > 0) {
            return (int) id;
        }
        return (int) Persistence.MENU_ITEMS_PERSISTENCE.get((long) getGuide().getGuideId()).getFirstInboxId();
    }
}
