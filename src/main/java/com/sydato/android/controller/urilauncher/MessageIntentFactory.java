/*
 * Builds the messages module intent. It picks the admin notification screen when any URI segment
 * is named "admin" and the inbox otherwise, and it attaches the space uid and guide id as extras.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.module_common.GuideParams;

public class MessageIntentFactory extends NewIntentFactory {

    public MessageIntentFactory() {
        // No activity class is given because createBaseIntent below never calls the superclass, so
        // the IdIntentFactory id handling is skipped as well.
        super(null);

        Log.d("MessageIntentFactory", "init");
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Log.d("MessageIntentFactory", "createBaseIntent");

        Intent intent;

        if (isAdminUri(uri)) {
            intent = new Intent(context, AdminNotificationActivity.class);
        } else {
            intent = new Intent(context, InboxActivity.class);
        }

        new GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent);

        return intent;
    }

    private boolean isAdminUri(GuideUri uri) {
        Log.d("MessageIntentFactory", "uri: " + uri.toString());

        // Every segment is scanned, not only the last. For example, "/admin/messages" reaches this
        // factory through its last segment and then opens AdminNotificationActivity because of
        // "admin". The name match is exact.
        for (GuideUri.Segment segment : uri.modules) {
            Log.d("MessageIntentFactory", "segment name: " + segment.getName());

            if (segment.getName().equals("admin")) {
                return true;
            }
        }

        return false;
    }
}
