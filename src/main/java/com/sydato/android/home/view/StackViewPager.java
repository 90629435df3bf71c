package com.sydato.android.home.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.ui.ui.animation.EmptyAnimatorListener;

/**
 * Shows a stack of adapter pages on top of one another, with only the current page visible, and
 * switches pages by fading instead of swiping.
 */
public class StackViewPager extends FrameLayout {

    private PagerAdapter adapter;

    private int currentPage = 0;

    public StackViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        this.removeAllViews();
        // Items are instantiated last page first, so page 0 is added last and ends up as the
        // topmost child.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            adapter.instantiateItem(this, i);
        }

        // Every child but the last one added (page 0) starts invisible, so the first page is the
        // only one showing.
        for (int i = 0; i < getChildCount() - 1; i++) {
            setHidden(getChildAt(i));
        }

    }

    /**
     * With 3 pages, page 0 maps to view index 2 and page 2 to view index 0. Both mappings are the
     * same formula, so each undoes the other.
     */
    protected int pageIndexToViewIndex(int pageIndex) {
        return getChildCount() - 1 - pageIndex;
    }

    // Views are added in reverse order,
    // so we need to remap ViewPager indices to our own internal indices
    protected int viewIndexToPageIndex(int viewIndex) {
        return getChildCount() - 1 - viewIndex;

    }


    private void setHidden(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    private void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Any running fade is stopped and the resting state restored before the destination is
        // picked, so the new animation never starts from a half-faded view.
        cancelAnimations();
        hideAllButCurrentPage();
        // Both views are looked up before the same-page check. An out-of-range page still returns
        // early here when it equals the current page.
        final View destination = getChildAt(pageIndexToViewIndex(page));
        final View current = getChildAt(pageIndexToViewIndex(currentPage));

        if (page == currentPage) {
            // no need to animate to the same page
            return;
        }

        final ViewPropertyAnimator animator;
        // Higher view index means the destination is drawn over the current page, so only the
        // destination needs to fade in.
        if (destinationAboveCurrentPage(currentPage, page)) {
            // forward animation should fade to destination
            destination.setAlpha(0f);
            destination.setVisibility(View.VISIBLE);

            animator = destination
                .animate()
                .alpha(1f)
                .setDuration(150)
                .setInterpolator(new DecelerateInterpolator());
        } else {
            // backward animation should fade from current to destination
            destination.setAlpha(1f);
            destination.setVisibility(View.VISIBLE);
            animator = current.animate()
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(new AccelerateInterpolator());
        }

        animator.setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                onPageVisible(destination);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                current.setAlpha(0f);
                current.setVisibility(View.INVISIBLE);
                onPageHidden(current);

                // currentPage only changes when the fade ends. A cancelled animation still fires
                // onAnimationEnd, so calling setCurrentPage mid-fade commits the old target first.
                currentPage = page;
            }
        });

        animator.start();
    }

    // In case an old animation is still in progress, we cancel all animations
    // before we pick new animation as the top view might be transparent
    private void cancelAnimations() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
            getChildAt(i).clearAnimation();
        }
    }

    // We modify the top view before any animation starts.
    // If an old animation is in progress, top view might be transparent
    private void hideAllButCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the page recorded in currentPage is left fully opaque. Every other child is
            // reset to alpha 0 and invisible.
            if (i == pageIndexToViewIndex(currentPage)) {
                getChildAt(i).setAlpha(1f);
                getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setAlpha(0f);
                getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean destinationAboveCurrentPage(int currentPage, int page) {
        return pageIndexToViewIndex(page) > pageIndexToViewIndex(currentPage);
    }

    /**
     * Hooks for subclasses. onPageVisible fires when a fade starts and onPageHidden when it ends.
     */
    protected void onPageHidden(View hidden) {}
    protected void onPageVisible(View visible) {}
}
