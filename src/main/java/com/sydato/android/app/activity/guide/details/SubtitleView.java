/*
 * Text view that shows the subtitle of the surrounding DetailsContext and uses the theme's
 * secondary background text colour. The context is used directly or unwrapped by one
 * ContextWrapper level.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import com.sydato.android.view.XTextView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SubtitleView extends XTextView implements AppThemeThemeable {
    public SubtitleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getMyText() {
        // The layout preview has no DetailsContext, so it shows an empty text.
        if (isInEditMode()) return "";

        final Context context;
        // A themed view may get a wrapper instead of the DetailsContext itself; only one level of
        // wrapping is unwrapped here.
        if (getContext() instanceof DetailsContext) {
            context = getContext();
        } else {
            context = ((ContextWrapper) getContext()).getBaseContext();
        }
        return ((DetailsContext) context).getSubtitle();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
    }
}
