/*
 * A material NavigationView subclass whose constructors and background-color setter forward
 * unchanged to NavigationView. It is declared against NavigationView through the ReplacesView
 * annotation.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = NavigationView.class)
public class GBNavigationView extends NavigationView {

    public GBNavigationView(Context context) {
        super(context);
    }

    public GBNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
