/*
 * Arranges children in a single row from left to right. onMeasure runs fit to split the items
 * (every child but the last) into a shown prefix and a hidden rest. When any item is hidden, it
 * calls onOverflow and fits again, since the indicator may have changed size. The shared lists
 * shown and hidden and the flag indicatorShown carry the result from measuring to onLayout, so
 * onLayout relies on the measure that came before it. doOverflow forces the next measure to report
 * again.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in one row. The last child is the overflow indicator: when the other
 * children do not all fit, as many as fit are shown, followed by the indicator, and
 * {@link #onOverflow} is told which were shown and which left out. When all fit, the indicator is
 * left out.
 */
public abstract class OverflowLayout extends ViewGroup {

    /**
     * Filled by fit and read by onLayout through getLaidOutChildren; the indicator itself is never
     * in either list.
     */
    private final List<View> shown = new ArrayList<>();
    private final List<View> hidden = new ArrayList<>();
    /**
     * True when at least one item was hidden by the last fit.
     */
    private boolean indicatorShown;

    /**
     * How many children were left out when onOverflow was last called; -1 before the first call.
     */
    private int reportedHidden = -1;

    public OverflowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the set of left-out children changes, with the indicator and the children shown
     * and left out in order. Implementations update the indicator, which is then measured again.
     */
    protected abstract void onOverflow(View indicator, List<View> shown, List<View> hidden);

    /**
     * Works out again which children fit, after children were added or changed.
     */
    public void doOverflow() {
        // Resetting to -1 makes the next measure call onOverflow whenever an item is hidden, even
        // if the hidden count is unchanged.
        reportedHidden = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width allows unlimited room, so every item is shown and the indicator
        // never is.
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        fit(widthMeasureSpec, heightMeasureSpec, available);

        View indicator = getIndicator();
        // Reports only when items are hidden and their count differs from the last report; a
        // layout where everything fits calls nothing.
        if (indicator != null && indicatorShown && hidden.size() != reportedHidden) {
            reportedHidden = hidden.size();
            // Copies are passed, so the implementation cannot change the lists that onLayout uses.
            onOverflow(indicator, new ArrayList<>(shown), new ArrayList<>(hidden));
            // The indicator's size may have changed with its content.
            fit(widthMeasureSpec, heightMeasureSpec, available);
        }

        int width = 0;
        int height = 0;
        // The measured size covers only what will be laid out: the shown items side by side and
        // the indicator when it is shown, plus padding.
        for (View child : getLaidOutChildren()) {
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentHeight = b - t - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            // Every child is first collapsed to an empty rect at the origin, so hidden items and
            // an unused indicator keep no old position on screen.
            getChildAt(i).layout(0, 0, 0, 0);
        }

        for (View child : getLaidOutChildren()) {
            // Each child is centred vertically; one taller than the content is pinned to the top
            // padding instead of moving up.
            int childTop = top + Math.max(0, (contentHeight - child.getMeasuredHeight()) / 2);
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Measures every child and splits the items into shown and hidden, keeping room for the
     * indicator when not all fit.
     */
    private void fit(int widthMeasureSpec, int heightMeasureSpec, int available) {
        shown.clear();
        hidden.clear();
        indicatorShown = false;

        View indicator = getIndicator();
        // The indicator is null only when there are no children, which gives zero items.
        int itemCount = indicator == null ? 0 : getChildCount() - 1;

        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child, the indicator included, is measured at its natural width; only the
            // height spec is passed on.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            if (i < itemCount && child.getVisibility() != GONE) {
                totalWidth += child.getMeasuredWidth();
            }
        }

        // For example, with 300 available, items of 100, 120 and 90 and an indicator of 40: the
        // total of 310 overflows, so room is 260.
        boolean allFit = totalWidth <= available;
        int room = allFit ? available : available - (indicator != null ? indicator.getMeasuredWidth() : 0);

        int used = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Continuing the example, 100 and 120 fit (used 220), and 90 would reach 310, so it is
            // hidden. Once one item is hidden, all later ones are too, even a narrower one that
            // would fit.
            if (hidden.isEmpty() && used + child.getMeasuredWidth() <= room) {
                shown.add(child);
                used += child.getMeasuredWidth();
            } else {
                hidden.add(child);
            }
        }

        indicatorShown = !hidden.isEmpty();
    }

    private List<View> getLaidOutChildren() {
        List<View> children = new ArrayList<>(shown);
        View indicator = getIndicator();
        if (indicatorShown && indicator != null) {
            children.add(indicator);
        }
        return children;
    }

    private View getIndicator() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }
}
