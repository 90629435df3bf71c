/*
 * Works as a ValueAnimator's type evaluator, so the animator needs no update listener of its own.
 * For example, fraction 0.25 between 0 and 400 gives a width of 100.
 */
package com.sydato.ui.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout width: each evaluated value is set as the width and the view is laid
 * out again.
 */
public class WidthEvaluator extends IntEvaluator {

    private final View view;

    public WidthEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer width = super.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            // Writing to the field alone does not relayout the view; setLayoutParams is what
            // requests the new layout.
            view.setLayoutParams(params);
        }
        return width;
    }
}
