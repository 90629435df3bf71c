/*
 * A PagerAdapter over a list of Page objects, each of which inflates its own view. Every change to
 * the list calls notifyDataSetChanged, and getItemPosition reports the list index of a key or
 * POSITION_NONE, which the pager uses to keep, move or drop its current pages.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter<T extends Page> extends PagerAdapter {

    private List<T> pages = new ArrayList<>();
    private final LayoutInflater inflater;

    public ViewPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int i = pages.indexOf(object);
        if(i == -1) {
            // POSITION_NONE makes the pager destroy that page and create it again.
            return POSITION_NONE;
        }

        return i;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) { return v == obj; }

    public void setPages(List<T> pages) {
        if(pages == null) {
            throw new NullPointerException();
        }

        // The given list is used as is, not copied, so addPage and removePage change the caller's
        // list too.
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void addPage(T page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public void removePage(T page) {
        // Removes the first equal page; when none matches the list is unchanged but a refresh is
        // still signalled.
        pages.remove(page);
        notifyDataSetChanged();
    }

    public void addPage(int index, T page) {
        // The index must lie between 0 and the current size.
        pages.add(index, page);
        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        T page = pages.get(position);
        // The page's view becomes its own key, matching isViewFromObject.
        View v = page.inflate(inflater, container);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View)obj);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

}
