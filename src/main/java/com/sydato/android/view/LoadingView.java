/*
 * Placeholder view with a rounded grey background whose alpha pulses while loading. setLoading
 * starts or stops one animator held in a field. Stopping, which also happens on detach, cancels
 * the animator and restores full opacity.
 */
package com.sydato.android.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * A grey rounded block standing in for content that is still loading. While loading it pulses;
 * otherwise it stays still.
 */
public class LoadingView extends View {

    private static final long PULSE_DURATION_MS = 800;
    private static final float MIN_ALPHA = 0.4f;

    private ObjectAnimator pulse;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.row_bgd_pressed));
        // The 4 dp radius is converted to pixels for the screen's density.
        background.setCornerRadius(DimensionUtil.dpToPx(context, 4));
        setBackground(background);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            startPulse();
        } else {
            stopPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would otherwise keep running after the view leaves the window.
        stopPulse();
        super.onDetachedFromWindow();
    }

    private void startPulse() {
        // A running pulse is kept, so repeated setLoading(true) calls don't stack animators.
        if (pulse != null) {
            return;
        }
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, MIN_ALPHA);
        pulse.setDuration(PULSE_DURATION_MS);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        // Alpha goes from 1 to 0.4 in 800 ms and back again, one full cycle every 1600 ms, until
        // cancelled.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // cancel leaves alpha wherever the pulse was, for example 0.7, so it is reset to fully
        // opaque.
        setAlpha(1f);
    }
}
