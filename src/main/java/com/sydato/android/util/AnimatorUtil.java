/*
 * Factory methods for animators that share a duration, a start delay and one ease-out path
 * interpolator. They cover float or int view properties, ARGB color transitions, and width or
 * height changes through custom evaluators. Every animator is returned unstarted, so the caller
 * starts it or adds it to a set.
 */
package com.sydato.android.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.sydato.ui.ui.animation.HeightEvaluator;
import com.sydato.ui.ui.animation.WidthEvaluator;

public class AnimatorUtil {

    public static ObjectAnimator createAnimator(View view, String propertyName, long duration, long startDelay, float... values) {
        // The property is found by name through reflection on the view, such as "alpha" or
        // "translationY". The values are keyframes, from the first to the last.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(createPathInterpolator());
        return animator;
    }

    public static ObjectAnimator createAnimator(View view, String propertyName, long duration, long startDelay, int... values) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, propertyName, values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(createPathInterpolator());
        return animator;
    }

    public static ValueAnimator createColorAnimator(long duration, long startDelay, boolean performInterpolation, Integer... values) {
        // The cast passes the Integer varargs as separate keyframes, which ArgbEvaluator blends
        // channel by channel as packed ARGB colors. With performInterpolation false,
        // ValueAnimator's default interpolator is used.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        if (performInterpolation) {
            animator.setInterpolator(createPathInterpolator());
        }

        return animator;
    }

    /**
     * isWidth chooses a WidthEvaluator or a HeightEvaluator built around the view. The animated
     * values run from startVal to endVal.
     */
    public static ValueAnimator createLayoutAnimator(View view, boolean isWidth, long duration, long startDelay, int startVal, int endVal) {
        ValueAnimator animator;
        if (isWidth) {
            animator = ValueAnimator.ofObject(new WidthEvaluator(view), startVal, endVal);
        } else {
            animator = ValueAnimator.ofObject(new HeightEvaluator(view), startVal, endVal);
        }
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(createPathInterpolator());

        return animator;
    }

    public static Interpolator createPathInterpolator() {
        // A cubic Bezier from (0,0) to (1,1) with both control points at (0.25,1). It rises
        // steeply at first and flattens out, giving a fast start and a slow finish. Each call
        // returns a new instance.
        return PathInterpolatorCompat.create(.25f, 1.0f, .25f, 1.0f);
    }
}
