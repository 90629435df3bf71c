/*
 * A pager with exactly three pages, built by subclasses through makeViewA, makeViewB and
 * makeViewC. Swiping is turned off in the constructor, so pages change only through next and back,
 * which return false instead of moving past either end.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class TriViewPager extends DisableableViewPager {
    /**
     * Inner, not static, so it can call the enclosing pager's getContext and view factories.
     */
    public class Adapter extends PagerAdapter {

        public Adapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity check matches
         * them.
         */
        @Override public boolean isViewFromObject(View v, Object obj) { return v==obj; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Context context = getContext();
            View v;

            switch(position) {
            case 0:
                v = makeViewA(context);
                break;
            case 1:
                v = makeViewB(context);
                break;
            case 2:
                v = makeViewC(context);
                break;
            default:
                // Not reached while getCount returns 3, since the pager asks only for positions 0
                // to 2.
                throw new IllegalArgumentException("position can't be greater than 2!");
            }

            container.addView(v);
            return v;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View)obj);
        }
    }

    /**
     * Returns whether a move happened, using the inherited page helpers.
     */
    public boolean next() {
        if(onLastPage()) {
            return false;
        }

        nextPage();
        return true;
    }

    public boolean back() {
        if(onFirstPage()) {
            return false;
        }

        previousPage();
        return true;
    }

    public TriViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollEnabled(false);
        setAdapter(new Adapter());
    }

    protected abstract View makeViewA(Context context);
    protected abstract View makeViewB(Context context);
    protected abstract View makeViewC(Context context);
}
