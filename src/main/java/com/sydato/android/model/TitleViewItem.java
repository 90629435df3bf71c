/*
 * An immutable description of what the action bar shows: an icon, a title and a navigation mode,
 * held in public final fields.
 */
package com.sydato.android.model;

import androidx.appcompat.app.ActionBar;

import com.sydato.util.ImageSource;

/**
 * What the action bar shows: an icon (null for none), a title (null for none) and the action bar
 * navigation mode.
 */
public class TitleViewItem {
    public final ImageSource<ActionBar> icon;
    public final String title;
    public final int actionBarNavMode;

    public TitleViewItem(ImageSource<ActionBar> icon, String title, int actionBarNavMode) {
        this.icon = icon;
        this.title = title;
        this.actionBarNavMode = actionBarNavMode;
    }
}
