/*
 * Uses the base card header without changes, so its view-all button stays hidden and its clicks do
 * nothing.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.MyGuidesItem;

public class MyGuidesMovedCardHeaderView extends BaseCardHeaderView<MyGuidesItem> {

    public MyGuidesMovedCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
