/*
 * Gson-mapped home feed card that carries a list of categories, a detail URL and a flag saying
 * more results exist. It identifies itself with the card type "categories" and supplies the
 * categories icon and title resources for the card header.
 */
package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.Category;

import java.util.List;

public class CategoriesItem extends HomeFeedItem {

    @SerializedName("categories") List<Category> categories;

    @SerializedName("detail_url") String detailUrl;
    @SerializedName("has_more_results") boolean hasMoreResults;

    public boolean hasMoreResults() {
        return hasMoreResults;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    @Override
    public String getCardType() {
        return "categories";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_categories_24;
    }

    @Override
    public int getTitleRes() {
        return R.string.CATEGORIES;
    }

}
