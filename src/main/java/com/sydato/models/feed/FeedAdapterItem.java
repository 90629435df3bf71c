/*
 * An immutable pair of a feed row's bound object and the view type used to draw it. Neither can
 * change after construction, and the object is held as a plain Object.
 */
package com.sydato.models.feed;

/**
 * One row of the feed list: the bound object (a card, or null for the banner and the empty state)
 * and the view type it is drawn with.
 */
public class FeedAdapterItem {

    private final Object mObject;
    private final int mViewType;

    public FeedAdapterItem(Object object, int viewType) {
        mObject = object;
        mViewType = viewType;
    }

    public Object getObject() {
        return mObject;
    }

    public int getViewType() {
        return mViewType;
    }
}
