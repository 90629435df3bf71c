/*
 * Sets itself as the anchor's click handler in the constructor, then builds the popup on each tap
 * from the guide and activity passed to bind; taps before bind are ignored. Either choice first
 * posts a MenuEvent. It then opens the guide's details screen or starts an explicit update check
 * through GuideActivityUpdater, using the activity's space.
 */
package com.sydato.android.app.activity.container;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The overflow menu of the guide header: the guide's own details page and a check for guide
 * updates. It opens when its anchor button is tapped, once bound to a guide.
 */
public class GuideHeaderMenuPopup implements PopupMenu.OnMenuItemClickListener {

    /**
     * Menu item ids that onMenuItemClick switches on, so they must stay distinct.
     */
    private static final int ITEM_GUIDE_INFO = 1;
    private static final int ITEM_CHECK_FOR_UPDATES = 2;

    private final View anchor;
    private Guide guide;
    private ContainerActivity activity;

    public GuideHeaderMenuPopup(View anchor) {
        this.anchor = anchor;
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void bind(Guide guide, ContainerActivity activity) {
        this.guide = guide;
        this.activity = activity;
    }

    private void show() {
        if (guide == null || activity == null) {
            return;
        }
        // A new PopupMenu is built on every tap, so a later bind with another guide takes effect
        // on the next tap.
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, ITEM_GUIDE_INFO, Menu.NONE, R.string.GUIDE_INFO);
        menu.add(Menu.NONE, ITEM_CHECK_FOR_UPDATES, Menu.NONE, R.string.UPDATES_CHECK_FOR);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_GUIDE_INFO:
                new MenuEvent().post();
                // A details screen for item id 0 shows the guide itself.
                activity.startActivity(PoiActivity.getIntent(activity, guide.getGuideId(), 0, null));
                return true;
            case ITEM_CHECK_FOR_UPDATES:
                new MenuEvent().post();
                // activity.spaceUid is read at click time, not at bind time.
                new GuideActivityUpdater(activity, EventAlertAlarm.class, guide.getGuideId(), activity.spaceUid).updateExplicit();
                return true;
            default:
                return false;
        }
    }
}
