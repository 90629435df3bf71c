/*
 * Inflates one link category block, attaches it to its parent and fills it from a LinkCategory.
 * The title row shows only when the category has a title, and one LinkView row is inflated per
 * link under the links container, using the same inflater that made the block.
 */
package com.sydato.android.app.activity.guide.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * One category of a details page's links: its title (hidden when it has none) over a row for
 * each of its links.
 */
public class LinkCategoryView {

    /**
     * Adds the inflated category to the parent immediately; the caller only binds data.
     */
    public static LinkCategoryView inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false returns the category view itself rather than the
        // parent, so its children can be looked up after it is added.
        View categoryView = inflater.inflate(R.layout.view_details_link_category, parent, false);
        parent.addView(categoryView);
        return new LinkCategoryView(inflater, categoryView);
    }

    private final LayoutInflater inflater;
    private final TextView title;
    private final ViewGroup links;

    private LinkCategoryView(LayoutInflater inflater, View view) {
        this.inflater = inflater;
        title = (TextView) view.findViewById(R.id.linkCategoryTitle);
        links = (ViewGroup) view.findViewById(R.id.linkCategoryLinks);
    }

    /**
     * Replaces the rows with those of the category's links.
     */
    public void setCategory(LinkCategory category) {
        title.setVisibility(category.hasTitle() ? View.VISIBLE : View.GONE);
        title.setText(category.getTitle());

        // Clearing first lets setCategory run again on the same view without rows piling up; a
        // null link list leaves the rows empty.
        links.removeAllViews();
        if (category.getLinks() == null) {
            return;
        }
        for (Link link : category.getLinks()) {
            LinkView.inflate(inflater, links).setLink(link);
        }
    }
}
