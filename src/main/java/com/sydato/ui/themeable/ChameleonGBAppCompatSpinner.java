/*
 * Tints the spinner's background through AppCompat's support tint, so the style's background
 * drawable is kept and only recolored. The constructors mirror AppCompatSpinner's three.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed AppCompatSpinner that layouts get in place of the stock one: its underline and arrow
 * take the app background's secondary icon color, or its primary icon color while pressed or
 * focused.
 */
@ReplacesView(viewClass = AppCompatSpinner.class)
public class ChameleonGBAppCompatSpinner extends AppCompatSpinner implements AppThemeThemeable {

    public ChameleonGBAppCompatSpinner(Context context) {
        super(context);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int accent = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        // Rows are matched top to bottom, and the empty last row matches every state. Example: a
        // focused, unpressed spinner fails the pressed row, matches the focused row and takes the
        // accent, while an idle one falls to the secondary icon color.
        int[][] states = new int[][] {
            new int[]{ android.R.attr.state_pressed },
            new int[]{ android.R.attr.state_focused },
            new int[]{}
        };
        int[] colors = new int[] {
            accent,
            accent,
            theme.get(ThemeColor.APP_BGD_ICON_SECONDARY)
        };
        setSupportBackgroundTintList(new ColorStateList(states, colors));
    }
}
