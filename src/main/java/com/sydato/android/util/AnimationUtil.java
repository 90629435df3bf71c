/*
 * Runs a short animation that moves a view along one axis while rotating it.
 */
package com.sydato.android.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class AnimationUtil {

    /**
     * Moves the view along the property by the distance while rotating it to the tilt angle, both
     * over the duration.
     */
    public static void translateWithTilt(View view, Property<View, Float> property, float distance,
                                         long duration, float tilt) {
        // With a single value, ObjectAnimator animates from the property's current value, so
        // distance is the end position and not an offset. The same holds for tilt as a rotation
        // angle.
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, property, distance);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, View.ROTATION, tilt);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translate, rotate);
        // One duration on the set applies to both animators, so the move and the tilt start and
        // finish together.
        set.setDuration(duration);
        set.start();
    }
}
