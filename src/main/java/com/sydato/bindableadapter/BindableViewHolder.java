/*
 * Holds a view that is itself Bindable and forwards bindObject and setTag to it, so adapters can
 * bind data and store a tag without knowing the view's concrete class.
 */
package com.sydato.bindableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BindableViewHolder<DATA, VIEW extends View & Bindable<DATA>> extends RecyclerView.ViewHolder implements Bindable<DATA> {

    private VIEW itemView;

    public BindableViewHolder(VIEW itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public VIEW getItemView() {
        return itemView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindObject(DATA data) {
        itemView.bindObject(data);
    }

    public void setTag(Object tag) {
        itemView.setTag(tag);
    }
}
