/*
 * Fluent builders for the Shape objects that ShapeDrawable draws. A static factory returns a
 * mutable builder, and its setters return the same builder so calls can be chained. Each build()
 * call produces a new Shape. Corner radii stay on the builder between calls, so one builder can
 * build several shapes.
 */
package com.sydato.ui.util;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Builds the shapes of ShapeDrawables: ShapeBuilder.roundRect().radius(r).build().
 */
public abstract class ShapeBuilder {

    public static RoundRect roundRect() {
        return new RoundRect();
    }

    public static Oval oval() {
        return new Oval();
    }

    public abstract Shape build();

    public static class RoundRect extends ShapeBuilder {

        /**
         * Eight values, an x and a y radius for each corner, in the order RoundRectShape expects:
         * top left, top right, bottom right, bottom left. All are zero until a radius is set,
         * which gives square corners.
         */
        private final float[] radii = new float[8];

        /**
         * The same radius at every corner.
         */
        public RoundRect radius(float radius) {
            return radius(radius, radius, radius, radius);
        }

        /**
         * Corner radii clockwise from the top left.
         */
        public RoundRect radius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            // Each corner gets the same x and y radius, so corners are circular arcs; for example,
            // radius(4) fills all eight slots with 4.
            radii[0] = radii[1] = topLeft;
            radii[2] = radii[3] = topRight;
            radii[4] = radii[5] = bottomRight;
            radii[6] = radii[7] = bottomLeft;
            return this;
        }

        @Override
        public Shape build() {
            // The array is cloned so a shape never shares this builder's array, and later radius
            // calls don't reach shapes already built. The null inset and inner radii make a filled
            // shape with no hole.
            return new RoundRectShape(radii.clone(), null, null);
        }
    }

    public static class Oval extends ShapeBuilder {
        @Override
        public Shape build() {
            return new OvalShape();
        }
    }
}
