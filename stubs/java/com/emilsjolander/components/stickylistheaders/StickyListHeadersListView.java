/* Stand-in for com.emilsjolander.components.stickylistheaders.StickyListHeadersListView (the
   library's old package name): a list view with sticky section headers, handing on to the served
   se.emilsjolander.stickylistheaders.StickyListHeadersListView (stickylistheaders 2.7.0). */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends RuntimeException directly, unlike the SDK, where it extends FacebookException.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
