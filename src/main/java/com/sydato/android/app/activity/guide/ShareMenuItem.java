/*
 * Base for share menu entries: subclasses supply the content, and action hands it to a Sharer
 * built from the activity at construction.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.module_common.Sharer;

public abstract class ShareMenuItem implements MenuItemDescriptor {

    private final Sharer sharer;
    protected final Activity activity;

    public void action() {
        // getShareable is called on each selection, so the shared content reflects the item's
        // state when it is chosen.
        sharer.share(getShareable());
    }

    protected abstract Sharer.Shareable getShareable();

    protected ShareMenuItem(Activity activity) {
        this.activity = activity;
        sharer = new Sharer(activity);
    }
}
