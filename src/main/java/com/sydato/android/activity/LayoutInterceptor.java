/*
 * Installed as an inflater's Factory2, which the inflater asks first for each tag. Returning null
 * lets the inflater create the view itself, while returning a Placeholder blocks the view.
 * Rejection spreads downward: once a Placeholder is the parent, every descendant becomes a
 * Placeholder too, and Placeholder discards whatever is added to it.
 */
package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Hooks into an inflater so that views a Filter rejects are left out of the inflated layout: each
 * rejected view is replaced by an empty view that takes no space. Views that pass are created as
 * usual, by any factory the inflater already had.
 */
public class LayoutInterceptor implements LayoutInflater.Factory2 {

    /**
     * A default filter that accepts every tag, so apply(inflater) installs the hook without
     * removing anything.
     */
    private static final Filter ALLOW_ALL = new Filter() {
        @Override
        public boolean allow(String name, Context context, AttributeSet attributeSet) {
            return true;
        }
    };

    private final Filter filter;

    private LayoutInterceptor(Filter filter) {
        this.filter = filter;
    }

    /**
     * Installs the interceptor with no filtering. Use a cloned inflater, since an inflater takes
     * only one factory.
     */
    public static void apply(LayoutInflater inflater) {
        apply(inflater, ALLOW_ALL);
    }

    public static void apply(LayoutInflater inflater, Filter filter) {
        // An inflater that already has a Factory2 throws IllegalStateException here.
        inflater.setFactory2(new LayoutInterceptor(filter));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The children of a rejected view are rejected with it, so none of them is created.
        if (parent instanceof Placeholder) {
            // The filter is not consulted here, so a child that the filter would allow is still
            // blocked.
            return new Placeholder(context, attrs);
        }
        // The parent is not a Placeholder (or is null for the root), so the filter decides.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (filter.allow(name, context, attrs)) {
            // Null tells the inflater this factory made nothing, so it creates the view by its own
            // means.
            return null;
        }
        // Built from the rejected tag's attributes, so it keeps that tag's id.
        return new Placeholder(context, attrs);
    }

    /**
     * Stands for a rejected view: a group, since it may have children in the layout; they are
     * dropped.
     */
    private static class Placeholder extends FrameLayout {

        Placeholder(Context context, AttributeSet attrs) {
            super(context, attrs);
            // GONE, so it takes no space in its parent's layout.
            setVisibility(View.GONE);
        }

        /**
         * Left empty, so the children the inflater adds are dropped instead of attached.
         */
        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
        }
    }
}
