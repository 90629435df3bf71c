/*
 * Abstract base for an admin tool entry: it keeps a guide menu item with a display title and
 * subtitle, and each subclass decides in launchAction what opening the entry does with the given
 * Context.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.persistence.guide.GuideMenuItem;

public abstract class AdminToolsAction {

    private GuideMenuItem item;
    private String title;
    private String subtitle;

    public AdminToolsAction(GuideMenuItem item, String title, String subtitle) {
        this.item = item;
        this.title = title;
        this.subtitle = subtitle;
    }

    public GuideMenuItem getItem() {
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public abstract void launchAction(Context context);

}
