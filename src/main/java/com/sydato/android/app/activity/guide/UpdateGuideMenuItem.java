/*
 * Menu entry titled UPDATES_CHECK_FOR that runs an explicit update check for one guide. It uses
 * the same GuideActivityUpdater setup as GuideUpdateView, which runs implicit checks on resume.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;

public class UpdateGuideMenuItem implements MenuItemDescriptor {
    private final GuideActivityUpdater updater;

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.update, R.string.UPDATES_CHECK_FOR);
    }

    @Override
    public void action() {
        updater.updateExplicit();
    }

    public UpdateGuideMenuItem(Activity activity, long guideId, String spaceUid) {
        // Created once per item, so every selection reuses the same guide id and space uid.
        updater = new GuideActivityUpdater(activity, EventAlertAlarm.class, guideId, spaceUid);
    }
}
