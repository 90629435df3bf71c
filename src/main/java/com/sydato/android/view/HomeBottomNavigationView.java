/*
 * Adds a notification badge view inside the first item of the bottom navigation and persists its
 * visibility in the default shared preferences under a fixed key. addBadgeView must run before
 * refreshBadge or saveBadgeState, because both use the badge field it sets. On creation, the badge
 * takes the visibility last saved, or stays hidden if nothing was saved.
 */
package com.sydato.android.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.sydato.android.R;
import com.sydato.ui.component.ComponentBottomNavigationView;

/**
 * A form of ComponentBottomNavigationView that displays a notification badge on its first item
 */
public class HomeBottomNavigationView extends ComponentBottomNavigationView {

    private static final String MY_GUIDES_BADGE_ACTIVE = "myGuidesBadgeActive";

    private View notificationBadge;

    /**
     * A callback for a tab that can smooth scroll to its top
     */
    public interface TabSelectionListener {
        void smoothScrollToTop();
    }

    public HomeBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBadgeView() {
        // Assumes the first child is the menu view, and that its first child is the first tab.
        final BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) getChildAt(0);
        final BottomNavigationItemView myGuidesBottomMenuItem = (BottomNavigationItemView)
                bottomNavigationMenuView.getChildAt(0);
        // The menu view is passed only to supply layout params (attachToRoot is false). The badge
        // is then added to the item view instead.
        notificationBadge = LayoutInflater.from(getContext())
                .inflate(R.layout.view_notification_badge, bottomNavigationMenuView, false);
        notificationBadge.setVisibility(getBadgeVisibility());
        myGuidesBottomMenuItem.addView(notificationBadge);
    }

    public void refreshBadge(boolean status) {
        notificationBadge.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void saveBadgeState() {
        // Stores true only when the badge is VISIBLE; GONE and INVISIBLE are both stored as false.
        final boolean status = notificationBadge.getVisibility() == View.VISIBLE;
        // apply() writes in the background, so the call returns before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(MY_GUIDES_BADGE_ACTIVE, status).apply();
    }

    private int getBadgeVisibility() {
        // Falls back to false when no value is stored, which maps to GONE.
        final boolean badgeState = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(MY_GUIDES_BADGE_ACTIVE, false);
        return badgeState ? View.VISIBLE : View.GONE;
    }

}
