/*
 * Tints a progress bar by the surface named in its style's resource entry name: getStyleName
 * resolves the recorded Chameleon style id to that name, getIconColor maps a keyword in it to a
 * theme entry, and applyTheme applies that one color to both the indeterminate spinner and the
 * determinate progress.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ProgressBar that layouts get in place of the stock one. It takes the primary icon
 * color of the surface its style names (for example Progress.Small.AppBgd sits on the app
 * background), or of the app background when the style names none.
 */
public class ChameleonGBProgressBar extends GBProgressBar implements AppThemeThemeable {

    public ChameleonGBProgressBar(Context context) {
        super(context);
    }

    public ChameleonGBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ColorStateList tint = ColorStateList.valueOf(theme.get(getIconColor()));
        setIndeterminateTintList(tint);
        setProgressTintList(tint);
    }

    private ThemeColor getIconColor() {
        String style = getStyleName();
        // Keywords are tested in the order Navbar, Row, Card, Layer, Footer, so a name such as
        // Progress_Row_Card resolves to the row color, while Progress_Small_AppBgd matches none
        // and falls through.
        if (style.contains("Navbar")) {
            return ThemeColor.NAVBAR_ICON_PRIMARY;
        } else if (style.contains("Row")) {
            return ThemeColor.ROW_ICON_PRIMARY;
        } else if (style.contains("Card")) {
            return ThemeColor.CARD_ICON_PRIMARY;
        } else if (style.contains("Layer")) {
            return ThemeColor.LAYER_ICON_PRIMARY;
        } else if (style.contains("Footer")) {
            return ThemeColor.FOOTER_ICON_PRIMARY;
        }
        return ThemeColor.APP_BGD_ICON_PRIMARY;
    }

    private String getStyleName() {
        int style = StyleUtil.getChameleonStyle(this);
        // Zero or negative ids, and names the resources cannot find, all become an empty string,
        // which selects the app background color.
        if (style <= 0) {
            return "";
        }
        try {
            return getResources().getResourceEntryName(style);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
