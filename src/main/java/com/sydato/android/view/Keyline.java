/*
 * A plain view drawn as a line whose background color comes from the app theme. applyTheme reads
 * the style the view was created with, finds the nearest of ten keyline styles it descends from,
 * maps that to a ThemeColor, and paints the background with the theme's value for it. bindObject
 * ignores its item, so binding does not change how the line looks.
 */
package com.sydato.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.search.KeylineItem;
import com.sydato.bindableadapter.Bindable;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class Keyline extends View implements Bindable<KeylineItem>, AppThemeThemeable {

    public Keyline(Context context) {
        super(context);
    }

    public Keyline(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Keyline(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public Keyline(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindObject(KeylineItem item) {}

    @Override
    public void applyTheme(AppTheme theme) {
        // A value of -1 means no style is recorded for the view. The background is then left as it
        // is.
        int styleRef = StyleUtil.getChameleonStyle(this);
        if (styleRef == -1) return;
        ThemeColor themeColor;
        // The candidates are the ten styles the switch handles. Any other result falls through to
        // the default case.
        switch (ChameleonStyleGraph.INSTANCE.findClosestParent(styleRef,
                R.style.Keyline_AppBgd,
                R.style.Keyline_Card,
                R.style.Keyline_DrawerRow,
                R.style.Keyline_Footer,
                R.style.Keyline_Layer,
                R.style.Keyline_ListHeader,
                R.style.Keyline_Row,
                R.style.Keyline_Cover,
                R.style.Keyline_ButtonFooter,
                R.style.Keyline_Navbar)) {
            case R.style.Keyline_AppBgd:
                themeColor = ThemeColor.APP_BGD_KEYLINE;
                break;
            case R.style.Keyline_Card:
                themeColor = ThemeColor.CARD_KEYLINE;
                break;
            case R.style.Keyline_DrawerRow:
                themeColor = ThemeColor.DRAWER_ROW_KEYLINE;
                break;
            case R.style.Keyline_Footer:
                themeColor = ThemeColor.FOOTER_KEYLINE;
                break;
            case R.style.Keyline_Layer:
                themeColor = ThemeColor.LAYER_KEYLINE;
                break;
            case R.style.Keyline_ListHeader:
                themeColor = ThemeColor.LIST_HEADER_KEYLINE;
                break;
            case R.style.Keyline_Row:
                themeColor = ThemeColor.ROW_KEYLINE;
                break;
            case R.style.Keyline_Cover:
                // Cover lines use the cover's main text color rather than a keyline color.
                themeColor = ThemeColor.COVER_TEXT_MAIN;
                break;
            case R.style.Keyline_ButtonFooter:
                themeColor = ThemeColor.BUTTON_FOOTER_KEYLINE;
                break;
            case R.style.Keyline_Navbar:
                themeColor = ThemeColor.NAVBAR_KEYLINE;
                break;
            default:
                // Unmatched styles get the same color as Keyline_AppBgd.
                themeColor = ThemeColor.APP_BGD_KEYLINE;
                break;

        }

        // The color is recomputed on every call, so the line follows a new theme each time
        // applyTheme runs.
        setBackgroundColor(theme.get(themeColor));
    }

}
