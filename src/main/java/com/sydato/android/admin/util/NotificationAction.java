/*
 * Admin action that opens the notification screen for its menu item's guide, passing the guide id,
 * an id read from the item's URL and the guide's product identifier.
 */
package com.sydato.android.admin.util;

import android.content.Context;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

public class NotificationAction extends AdminToolsAction {

    public NotificationAction(GuideMenuItem item, String title, String subtitle) {
        super(item, title, subtitle);
    }

    @Override
    public void launchAction(Context context) {
        // Does nothing when there is no item or no global guide persistence, and below, when none
        // is found for this guide.
        if (getItem() != null && Persistence.GUIDE_PERSISTENCE != null) {
            Uri uri = Uri.parse(getItem().getUrl());
            GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get(Long.valueOf(getItem().getGuideId().intValue()));
            if (guidePersistence != null) {
                try {
                    // The "i" query parameter must parse as an integer; if it is absent or not
                    // numeric, parseInt throws and the failure is logged instead of opening the
                    // screen.
                    AdminNotificationActivity.start(context, getItem().getGuideId(), Integer.parseInt(uri.getQueryParameter("i")), guidePersistence.getProductIdentifier(getItem().getGuideId().intValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }

}
