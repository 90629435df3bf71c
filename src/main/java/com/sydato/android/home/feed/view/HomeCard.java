/*
 * Base view for home feed cards: a vertical LinearLayout that subclasses bind to a feed item. It
 * can collapse or restore itself inside a RecyclerView through setIsShowing, which remembers the
 * card's margins while it is hidden.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.bindableadapter.Bindable;

public abstract class HomeCard<T extends HomeFeedItem> extends LinearLayout implements Bindable<T> {

    protected boolean isShowing = true;
    protected int topMargin;
    protected int bottomMargin;

    public HomeCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Requires RecyclerView.LayoutParams, so the card must already sit in a RecyclerView. A call
     * that passes the current state does nothing.
     */
    protected void setIsShowing(boolean showing) {
        if (showing != isShowing) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            // Margins are saved only on the step from visible to hidden, so showing again restores
            // the values from before the hide.
            if (isShowing) {
                topMargin = layoutParams.topMargin;
                bottomMargin = layoutParams.bottomMargin;
            }
            isShowing = showing;
            // Hidden means 1 pixel high, 0 wide and no margins; showing restores wrap-content
            // height, full width and the saved margins.
            layoutParams.height = isShowing ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
            layoutParams.width = isShowing ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
            layoutParams.topMargin = isShowing ? topMargin : 0;
            layoutParams.bottomMargin = isShowing ? bottomMargin : 0;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public abstract void bindObject(T object);

}
