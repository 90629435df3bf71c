/*
 * Every visibility change goes through the overridden setVisibility, which either applies it at
 * once or fades it over FADE_DURATION; show and hide are plain calls into it. Being clickable
 * keeps touches from reaching the views underneath while it is visible. applyTheme colors the
 * background and the spinner from the app background colors.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * Covers its area while something loads: a spinning progress indicator over the app background.
 * It swallows touches so the content below cannot be used meanwhile, and fades in and out unless
 * that is turned off.
 */
public class ComponentProgressIndeterminateOverlay extends FrameLayout implements AppThemeThemeable {

    /**
     * In milliseconds, used for both the fade in and the fade out.
     */
    private static final long FADE_DURATION = 200;

    private final ProgressBar progressBar;
    private boolean animateVisibilityChanges = true;

    public ComponentProgressIndeterminateOverlay(Context context) {
        this(context, null);
    }

    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view consumes the touches it receives, so they do not pass to views under
        // the overlay.
        setClickable(true);
        setFocusable(true);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAnimateVisibilityChanges(boolean animate) {
        this.animateVisibilityChanges = animate;
    }

    /**
     * Makes the overlay visible, fading it in when animations are on.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Fades out first when animations are on; the overlay keeps blocking touches until the fade
     * ends.
     */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Immediate path: it is taken when animation is off, before the view is attached, or when
        // the value does not change. Example: show during a fade-out finds the visibility still
        // VISIBLE, so it cancels the fade, restores full alpha and stays shown.
        if (!animateVisibilityChanges || !isAttachedToWindow() || visibility == getVisibility()) {
            animate().cancel();
            setAlpha(1f);
            super.setVisibility(visibility);
            return;
        }
        // Cancelling a running fade-out also drops its end action, so a fade-in started now is not
        // hidden when the old fade would have ended.
        animate().cancel();
        if (visibility == VISIBLE) {
            setAlpha(0f);
            super.setVisibility(VISIBLE);
            // setListener(null) clears any listener that an earlier animation left on the view's
            // animator.
            animate().alpha(1f).setDuration(FADE_DURATION).setListener(null).start();
        } else {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Alpha goes back to 1 before hiding, so the view is never left transparent
                    // outside a fade.
                    setAlpha(1f);
                    ComponentProgressIndeterminateOverlay.super.setVisibility(visibility);
                }
            }).start();
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
    }
}
