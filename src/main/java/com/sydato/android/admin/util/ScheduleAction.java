/*
 * Links a schedule menu item to the admin tools list; launching it starts AdminSessionsActivity
 * with the item's guide id.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * Opens the admin session list of the schedule menu item's guide.
 */
public class ScheduleAction extends AdminToolsAction {

    public ScheduleAction(GuideMenuItem item, String title, String subtitle) {
        super(item, title, subtitle);
    }

    /**
     * Does nothing when the item or its guide id is missing.
     */
    @Override
    public void launchAction(Context context) {
        // Both checks come first because getGuideId returns a boxed value that may be null.
        if (getItem() != null && getItem().getGuideId() != null) {
            AdminSessionsActivity.start(context, getItem().getGuideId());
        }
    }
}
