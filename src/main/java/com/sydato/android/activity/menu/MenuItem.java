/*
 * An immutable value read by MenuItems when it builds options-menu entries. The id, title and icon
 * are resource ids, and an icon of 0 means none.
 */
package com.sydato.android.activity.menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * How a menu entry looks: id, title, optional icon, its show-as-action mode and whether the icon
 * takes the navigation bar's icon color.
 */
public class MenuItem {
    private final int id;
    private final int title;
    private final int icon;
    /**
     * One of android.view.MenuItem's SHOW_AS_ACTION flags, passed to setShowAsAction as it is.
     */
    private final int showAsAction;
    private final boolean tintIcon;

    /**
     * A text-only entry kept in the overflow menu.
     */
    public MenuItem(@IdRes int id, @StringRes int title) {
        // An icon of 0 means no icon; MenuItems skips setIcon for it.
        this(id, title, 0, android.view.MenuItem.SHOW_AS_ACTION_NEVER, false);
    }

    public MenuItem(@IdRes int id, @StringRes int title, @DrawableRes int icon, int showAsAction, boolean tintIcon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.showAsAction = showAsAction;
        this.tintIcon = tintIcon;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getShowAsAction() {
        return showAsAction;
    }

    public boolean isTintIcon() {
        return tintIcon;
    }
}
