/*
 * Linear layout that renders a list of link categories, one LinkCategoryView per category, and
 * hides itself when there are none.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import java.util.List;

public class LinksViewBase extends ChameleonGBLinearLayout {

    private final LayoutInflater inflater;

    public LinksViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setLinks(List<LinkCategory> linkCategories) {

        // Clearing first lets setLinks be called again without duplicating rows.
        removeAllViews();

        // Null and empty lists both hide the layout.
        if (linkCategories == null || linkCategories.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        for (LinkCategory lc : linkCategories) {
            LinkCategoryView.inflate(inflater, this).setCategory(lc);
        }
    }
}
