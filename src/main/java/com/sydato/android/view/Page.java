/*
 * A page of a ViewPagerAdapter that builds its view fresh on each inflate call.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a {@link ViewPagerAdapter}, which asks it for a new view each time the page is
 * shown. The view is added to the container by the adapter, not by the page.
 */
public interface Page {

    View inflate(LayoutInflater inflater, ViewGroup container);
}
