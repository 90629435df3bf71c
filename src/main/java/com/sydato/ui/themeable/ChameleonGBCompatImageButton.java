/*
 * Picks an icon tint for an image button from its Chameleon style: applyTheme reads the style
 * recorded on the view, asks ChameleonStyleGraph which of three known styles it is closest to,
 * then sets a single-color tint list from the matching theme entry. Buttons outside those styles
 * are left untouched, so the tint from their XML style stays in effect.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppCompatImageButton that layouts get in place of the stock one. Toolbar buttons
 * (Button.Toolbar) and navbar icons (Icon.Navbar) take the navbar icon color, the search view's
 * toolbar button (Button.Toolbar.SearchView) the app background's primary icon color; other
 * buttons keep the tint of their style.
 */
public class ChameleonGBCompatImageButton extends GBCompatImageButton implements AppThemeThemeable {

    public ChameleonGBCompatImageButton(Context context) {
        super(context);
    }

    public ChameleonGBCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int appliedStyle = StyleUtil.getChameleonStyle(this);
        // A value of -1 from StyleUtil means no style was recorded, so the method returns before
        // any tint change.
        if (appliedStyle == -1) { return; }

        appliedStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(
                appliedStyle,
                R.style.Button_Toolbar,
                R.style.Button_Toolbar_SearchView,
                R.style.Icon_Navbar
        );
        // The search view style gets the app background's icon color, while plain toolbar buttons
        // and navbar icons share the navbar icon color; any result other than these three
        // candidates falls through both branches and keeps the style's tint.
        if (appliedStyle == R.style.Button_Toolbar_SearchView) {
            setSupportImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        } else if (appliedStyle == R.style.Button_Toolbar || appliedStyle == R.style.Icon_Navbar) {
            setSupportImageTintList(ColorStateList.valueOf(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY)));
        }
    }
}
