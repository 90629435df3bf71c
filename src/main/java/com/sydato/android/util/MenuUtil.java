/*
 * Sets, tints and creates menu item icons. Color and drawable resource ids are resolved through a
 * Context, and drawables are tinted by DrawableUtil.tint.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.ui.util.DrawableUtil;

public class MenuUtil {

    public static void setIcon(Context context
            , MenuItem item
            , @DrawableRes int iconId) {

        // A null context makes this a no-op. Otherwise the drawable is looked up and passed on,
        // and a null item is ignored there.
        if (context != null) {
            setIcon(item, context.getResources().getDrawable(iconId));
        }
    }

    public static void setIcon(Context context
            , MenuItem item
            , Drawable icon) {

        // context is only tested, never used; the icon is set only when context is non-null.
        if(context != null) {
            setIcon(item, icon);
        }
    }

    public static void clearIconTint(MenuItem item) {
        // Both item and its icon must be non-null here.
        item.getIcon().setColorFilter(null);
    }

    public static void setIcon(MenuItem item, Drawable icon) {
        if(item != null && icon != null) {
            item.setIcon(icon);
        }
    }


    public static void tintIcon(Context context
            , MenuItem item
            , @ColorRes int color) {

        // Unlike tintAllIconsColorRes, this does not null-check context.
        tintIcon(item, context.getResources().getColor(color));
    }

    public static void tintIcon(MenuItem item, @ColorInt int color) {
        if (item != null) {
            // The drawable returned by DrawableUtil.tint replaces the item's current icon.
            item.setIcon(DrawableUtil.tint(item.getIcon(), color));
        }
    }

    public static void tintAllIconsColorRes(Context context, Menu menu, @ColorRes int color) {
        if (context != null) {
            tintAllIcons(menu, context.getResources().getColor(color));
        }
    }

    public static void tintAllIcons(Menu menu, @ColorInt int color) {
        if (menu != null) {
            // Items are tinted in menu order through tintIcon, which skips null items.
            for (int j = 0; j < menu.size(); j++) {
                tintIcon(menu.getItem(j), color);
            }
        }
    }

    public static MenuItem buildMenuItem(Menu menu
            , Context context
            , int itemId
            , int order
            , @StringRes int title
            , @DrawableRes int icon) {

        // Defaults the tint to R.color.navbar_icon_primary.
        return MenuUtil.buildMenuItem(menu, context, itemId, order, title, icon
                , R.color.navbar_icon_primary);
    }

    public static MenuItem buildMenuItem(Menu menu
            , Context context
            , int itemId
            , int order
            , @StringRes int title
            , @DrawableRes int icon
            , @ColorRes int color) {

        // Adds the item in group 0; menu and context must be non-null.
        MenuItem menuItem = menu.add(0, itemId, order, title);
        menuItem.setIcon(DrawableUtil.tint(context, icon, color));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }
}
