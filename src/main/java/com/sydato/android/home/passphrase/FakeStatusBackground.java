package com.sydato.android.home.passphrase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * View that sizes itself to the top system window inset and paints the navbar color
 * behind the status bar.
 */
public class FakeStatusBackground extends View implements OnApplyWindowInsetsListener, AppThemeThemeable {

    /**
     * Registers itself as its own insets listener so its height follows the status bar inset; the
     * navbar color resource is only a default until a theme is applied.
     */
    public FakeStatusBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, this);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Repaints with the theme's navbar color so the strip matches the toolbar drawn below it.
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // We only ever want the top inset, not left or right.
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Only the top inset is used, so the view spans the status bar height; this needs layout
        // params to be set already, or lp is null.
        lp.height = insets.getSystemWindowInsetTop();
        v.setLayoutParams(lp);
        v.requestLayout();

        // The insets are returned unconsumed so sibling views still receive them.
        return insets;
    }

}
