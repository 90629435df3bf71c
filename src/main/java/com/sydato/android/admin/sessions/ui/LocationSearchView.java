/*
 * A SearchView that, once inflated, sets its hint from a string resource and tints its search and
 * close icons with the primary icon color.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.R;

public class LocationSearchView extends SearchView {

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setQueryHint(getContext().getString(R.string.SEARCH_LOCATIONS_ELLIPSIS));

        tint((ImageView) findViewById(R.id.search_button), R.color.app_bgd_icon_primary);
        tint((ImageView) findViewById(R.id.search_close_btn), R.color.app_bgd_icon_primary);
    }

    private void tint(ImageView imageView, @ColorRes int color) {
        // SRC_ATOP draws the color only over the icon's opaque pixels, so the icon keeps its
        // shape.
        imageView.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP));
    }
}
