/*
 * Subclasses the library's sticky-header list view so the theming system can put it in place of
 * that view, as declared by ReplacesView. It adds no behavior: the three constructors and the
 * setBackgroundColor override only forward to the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass= StickyListHeadersListView.class)
public class GBStickyListHeadersListView
    extends com.emilsjolander.components.stickylistheaders.StickyListHeadersListView {

    public GBStickyListHeadersListView(Context context) {
        super(context);
    }

    public GBStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
