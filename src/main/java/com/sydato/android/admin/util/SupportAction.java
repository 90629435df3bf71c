/*
 * Admin tools entry whose launch opens AdminSupportActivity for a fixed guide id.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.support.AdminSupportActivity;

/**
 * The "get help" link of the admin tools; it belongs to no menu item, so it carries only its
 * title and the guide the admin asks about.
 */
public class SupportAction extends AdminToolsAction {

    private final int guideId;

    public SupportAction(String title, int guideId) {
        // No menu item or subtitle is passed, so getItem is null here and launchAction relies only
        // on guideId.
        super(null, title, null);
        this.guideId = guideId;
    }

    @Override
    public void launchAction(Context context) {
        AdminSupportActivity.start(context, guideId);
    }
}
