/*
 * Serves as a ValueAnimator's type evaluator: IntEvaluator computes the height, so the animator
 * needs no update listener. For example, fraction 0.5 between 100 and 300 sets a height of 200.
 */
package com.sydato.ui.ui.animation;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height: each evaluated value is set as the height and the view is laid
 * out again.
 */
public class HeightEvaluator extends IntEvaluator {

    private final View view;

    public HeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        Integer height = super.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet is skipped, but the value is still returned to the
        // animator.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
        return height;
    }
}
