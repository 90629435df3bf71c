package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.view.header.CategoriesCardHeaderView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.home.Category;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The space's guide categories as a horizontal strip; the header links to the full list when the
 * feed has more. A card without categories collapses.
 */
public class CategoriesCard extends HomeCard<CategoriesItem> {

    private CategoriesCardHeaderView header;
    private final BindableAdapter<Category, CardCategoryItemView> adapter =
            new BindableAdapter<>(R.layout.home_feed_category_item);

    public CategoriesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(CategoriesItem item) {
        header.bindObject(item);
        List<Category> categories = item.getCategories() != null ? item.getCategories() : new ArrayList<Category>();
        setIsShowing(!categories.isEmpty());
        adapter.setItems(categories);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (CategoriesCardHeaderView) findViewById(R.id.cardHeader);
        GuidebookRecyclerView recyclerView = (GuidebookRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }
}
