/*
 * Builds StateListDrawables that map each state set to one color, either as a plain ColorDrawable
 * or as a ShapeDrawable of a given shape filled with that color. Both first check that the two
 * arrays pair up one to one.
 */
package com.sydato.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.ColorInt;

/**
 * Builds StateListDrawables from parallel arrays of state sets and colors. States are matched in
 * the order given, so a catch-all state set belongs last.
 */
public class StateListDrawableUtil {

    public static StateListDrawable fromStates(int[][] states, @ColorInt int[] colors) {
        // Throws before any drawable is made when the counts differ, for example 3 state sets with
        // 2 colors; states[i] always pairs with colors[i].
        checkLengths(states, colors);
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            drawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return drawable;
    }

    /**
     * Each state gets the shape filled with its color.
     */
    public static StateListDrawable fromStates(int[][] states, @ColorInt int[] colors, Shape shape) {
        checkLengths(states, colors);
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            // A new ShapeDrawable is made for each state because each needs its own Paint color;
            // the Shape instance itself is shared by all of them.
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.getPaint().setColor(colors[i]);
            drawable.addState(states[i], shapeDrawable);
        }
        return drawable;
    }

    private static void checkLengths(int[][] states, int[] colors) {
        if (states.length != colors.length) {
            throw new IllegalArgumentException("Got " + states.length + " states and " + colors.length + " colors");
        }
    }
}
