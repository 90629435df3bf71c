package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import de.greenrobot.event.EventBus;

/**
 * An empty state in the colours of the current space. It reads them from that space's theme when
 * attached and again whenever the space changes, so it never shows the previous space's colours.
 */
public class SpaceAwareEmptyState extends ComponentEmptyState implements AppThemeThemeable {

    public SpaceAwareEmptyState(Context context) {
        super(context);
    }

    public SpaceAwareEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceAwareEmptyState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        applyColors(theme);
    }

    private void applyColors(BaseAppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
            ((TextView) getChildAt(0)).setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));
        }
        if (getChildCount() > 1 && getChildAt(1) instanceof TextView) {
            ((TextView) getChildAt(1)).setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SpaceChangedEvent event) {
        applyCurrentTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        applyCurrentTheme();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Reads the theme of the space current now, not the one the screen was opened with.
     */
    private void applyCurrentTheme() {
        Space space = SpacesManager.get().getCurrentSpace();
        BaseAppTheme theme = space != null ? space.getTheme() : null;
        if (theme != null) {
            applyColors(theme);
        }
    }
}
