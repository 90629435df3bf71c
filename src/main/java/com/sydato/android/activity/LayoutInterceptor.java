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
        inflater.setFactory2(new LayoutInterceptor(filter));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (filter.allow(name, context, attrs)) {
            return null;
        }
        // A group, since the rejected view may have children in the layout; they are dropped.
        View placeholder = new FrameLayout(context, attrs) {
            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
            }
        };
        placeholder.setVisibility(View.GONE);
        return placeholder;
    }
}
