/*
 * Recolors AppCompat buttons whose Chameleon style descends from Button.Primary: applyTheme reads
 * the recorded style, asks ChameleonStyleGraph for its closest parent among that single candidate,
 * and on a match sets a one-color background tint and the primary text color. The @ReplacesView
 * annotation names AppCompatButton as the class this one replaces.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppCompatButton that layouts get in place of the stock one. Buttons styled
 * Button.Primary (or a style below it) are filled with the theme's primary button colors; other
 * buttons keep the colors of their style.
 */
@ReplacesView(viewClass = AppCompatButton.class)
public class GBAppCompatButton extends AppCompatButton implements AppThemeThemeable {

    public GBAppCompatButton(Context context) {
        super(context);
    }

    public GBAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int appliedStyle = StyleUtil.getChameleonStyle(this);
        // A value of -1 from StyleUtil means no style was recorded, so the button is left exactly
        // as inflated.
        if (appliedStyle == -1) { return; }

        appliedStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(appliedStyle, R.style.Button_Primary);
        // Any other result, including a style unrelated to Button.Primary, skips both color
        // changes.
        if (appliedStyle == R.style.Button_Primary) {
            // The tint keeps the button's own background shape and ripple, only recoloring it.
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.BUTTON_PRIMARY_BGD)));
            setTextColor(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));
        }
    }
}
