/*
 * A StackViewPager whose adapter inflates one layout per tab. Calls from the activity (keyboard,
 * resume, back) are forwarded to the current page's view, found by mapping the page index to a
 * child view. The pager's own visibility hooks are forwarded too. Any page view that does not
 * implement HomePage is silently skipped.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.android.view.HomeBottomNavigationView;

/**
 * The three home tabs stacked on one another. Page indexes follow the tab ordinals of
 * com.sydato.android.home.util.HomePage: 0 My Guides, 1 Explore, 2 Find Guides. Keyboard, back
 * and resume events go to the current page when it is a HomePage.
 */
public class HomeStackViewPager extends StackViewPager {

    /**
     * The order of this array fixes each page's index and the adapter's page count. Adding a tab
     * means adding its layout here, in ordinal order.
     */
    @LayoutRes
    private static final int[] PAGE_LAYOUTS = {
            R.layout.home_page_my_guides,
            R.layout.home_page_explore,
            R.layout.home_page_find_guides
    };

    public HomeStackViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new HomePagerAdapter());
    }

    public void onKeyboardDeployed() {
        // getHomePage returns null when the page view is missing or is not a HomePage, so the
        // event is simply dropped.
        HomePage page = getHomePage(getCurrentPage());
        if (page != null) {
            page.onKeyboardDeployed();
        }
    }

    public void onKeyboardDismissed() {
        HomePage page = getHomePage(getCurrentPage());
        if (page != null) {
            page.onKeyboardDismissed();
        }
    }

    /**
     * The activity came back to the front; the current page refreshes as if it had just been
     * shown.
     */
    public void onResume() {
        // Only onPageVisible is sent; there is no matching onPageHidden.
        HomePage page = getHomePage(getCurrentPage());
        if (page != null) {
            page.onPageVisible();
        }
    }

    /**
     * @return true when the current page used the back press
     */
    public boolean onBackPressed() {
        HomePage page = getHomePage(getCurrentPage());
        // Returns false when the page cannot take the event, so the caller goes on with its own
        // back handling.
        return page != null && page.onBackPressed();
    }

    public void scrollToTop(int page) {
        // Does nothing unless that page's view implements TabSelectionListener.
        View view = getPageView(page);
        if (view instanceof HomeBottomNavigationView.TabSelectionListener) {
            ((HomeBottomNavigationView.TabSelectionListener) view).smoothScrollToTop();
        }
    }

    /**
     * Hook called by StackViewPager when a page comes into view; it is forwarded only to HomePage
     * views.
     */
    @Override
    protected void onPageVisible(View visible) {
        if (visible instanceof HomePage) {
            ((HomePage) visible).onPageVisible();
        }
    }

    @Override
    protected void onPageHidden(View hidden) {
        if (hidden instanceof HomePage) {
            ((HomePage) hidden).onPageHidden();
        }
    }

    @Nullable
    private View getPageView(int page) {
        // The page index is converted with pageIndexToViewIndex rather than used as the child
        // index. getChildAt returns null when the index is outside the current children.
        return getChildAt(pageIndexToViewIndex(page));
    }

    @Nullable
    private HomePage getHomePage(int page) {
        View view = getPageView(page);
        return view instanceof HomePage ? (HomePage) view : null;
    }

    private static class HomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_LAYOUTS.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inflated without attaching and then added by hand, so the view itself is
            // returned as the page key. That is what lets isViewFromObject and destroyItem compare
            // and cast it directly.
            View view = LayoutInflater.from(container.getContext()).inflate(PAGE_LAYOUTS[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
