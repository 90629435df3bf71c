/*
 * Extends the appcompat Toolbar so that a tint chosen once for the navigation icon or the menu
 * icons carries over to icons set later. setNavigationIconTint and setIconTint store the color and
 * tint whatever is already present. setNavigationIcon and inflateMenu then check the stored
 * values, so a new icon or a newly inflated menu gets the same color. The background, title and
 * subtitle setters only forward to the superclass.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.DrawableUtil;

@TargetApi(21)
@ReplacesView(viewClass = Toolbar.class)
public class GBSupportToolbar
    extends Toolbar {

    /**
     * A null value means no tint has been asked for, so icons are shown as they were supplied.
     */
    private Integer iconTint = null;
    private Integer navIconTint = null;

    public GBSupportToolbar(Context context) {
        super(context);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSupportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
    }

    @Override
    public void setSubtitleTextColor(int color) {
        super.setSubtitleTextColor(color);
    }

    public void setNavigationIconTint(int color) {
        this.navIconTint = color;
        // The color is stored even when there is no icon yet, so a navigation icon set later is
        // still tinted.
        if (getNavigationIcon() == null) { return; }
        // This calls super directly, so the setNavigationIcon(Drawable) override below does not
        // tint the same drawable a second time.
        super.setNavigationIcon(DrawableUtil.tint(getNavigationIcon(), color));
    }

    @Override
    public void setNavigationIcon(int resId) {
        super.setNavigationIcon(resId);
        // The stored tint is applied again after the resource is loaded, so changing the icon by
        // resource id keeps the chosen color.
        if (navIconTint != null) { setNavigationIconTint(navIconTint); }
    }

    public void setIconTint(int color) {
        this.iconTint = color;

        Menu menu = getMenu();
        // Only items already in the menu are tinted here. Items from a later inflateMenu call are
        // covered by that method.
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                // Items without an icon are skipped entirely, so their text color is not changed
                // either.
                item.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // The text color is set only when the item's action view is an ActionMenuItemView.
                if (item.getActionView() instanceof ActionMenuItemView) {
                    ((ActionMenuItemView)item.getActionView()).setTextColor(color);
                }
            }
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        // A null icon, or a toolbar with no stored tint, passes the icon through unchanged.
        if (icon != null && navIconTint != null) {
            super.setNavigationIcon(DrawableUtil.tint(icon, navIconTint.intValue()));
        } else {
            super.setNavigationIcon(icon);
        }
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        // After a new menu is inflated, the last icon tint is applied again to all of its items.
        if (iconTint != null) {
            setIconTint(iconTint);
        }
    }

    @Override
    public boolean showOverflowMenu() {
        return super.showOverflowMenu();
    }
}
