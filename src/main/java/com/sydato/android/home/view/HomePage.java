/*
 * HomeStackViewPager casts the current page view to this interface and skips any page that does
 * not implement it.
 */
package com.sydato.android.home.view;

/**
 * A page of the home screen's stacked pager (My Guides, Find Guides). The pager tells the page
 * when it is shown or hidden and passes on keyboard and back events. Not to be confused with
 * com.sydato.android.home.util.HomePage, which names a tab (ordinal, name and menu id).
 */
public interface HomePage {

    void onKeyboardDeployed();

    void onKeyboardDismissed();

    /**
     * @return true when the page used the back press itself
     */
    boolean onBackPressed();

    /**
     * Also called when the activity resumes, so it can run twice without onPageHidden in between.
     */
    void onPageVisible();

    void onPageHidden();
}
