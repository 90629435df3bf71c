/*
 * The stored method type is applied after the base adapter binds each holder, so every guide view
 * the list shows carries it.
 */
package com.sydato.android.home.feed.view;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;

/**
 * Bindable adapter that passes its method type on to each bound guide view.
 */
public class GuideCardAdapter<T extends GuideView> extends BindableAdapter<HomeGuide, T> {

    private String methodType;

    public GuideCardAdapter(int layoutId) {
        super(layoutId);
    }

    public void setMethodType(String methodType) {
        // Nothing is rebound here. Views bound earlier keep the old value until they are bound
        // again, and before the first call the value passed on is null.
        this.methodType = methodType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ((GuideView) ((BindableViewHolder<HomeGuide, T>) holder).getItemView()).setMethodType(methodType);
    }
}
