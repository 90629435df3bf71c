/*
 * Hooks a toolbar menu item into the theme pass: when a theme is applied, the item's text is
 * colored at once. No theme is kept, so a new theme takes effect only when applyTheme is called
 * again.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ActionMenuItemView (a menu item shown in a toolbar) that menus get in place of the
 * AppCompat one; it sits in androidx.appcompat.widget because the inflater factory names it
 * there, while ActionMenuItemView itself lives in androidx.appcompat.view.menu. Items shown as
 * text take the navbar icon color, as GBSupportToolbar.setIconTint colors them; icons are left to
 * the toolbar, which tints them itself.
 */
@ReplacesView(viewClass = ActionMenuItemView.class)
public class ChameleonGBActionMenuItemView extends ActionMenuItemView implements AppThemeThemeable {

    public ChameleonGBActionMenuItemView(Context context) {
        super(context);
    }

    public ChameleonGBActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The color stays set on the TextView, so titles changed later keep it. The item's icon
        // drawable is not touched.
        setTextColor(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
    }
}
