/*
 * Shows items grouped under text headers. A manager holds the sections and their items and maps
 * each adapter position to either a header or an item; this adapter asks it for view types, counts
 * and data. The manager calls back the inherited notify methods when sections change. Because
 * getItemCount is overridden, the base class's empty-state observer counts headers and items from
 * the manager rather than from the base list.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BindableHeaderAdapter<DATA, VIEW extends View & Bindable<DATA>> extends BindableAdapter<DATA, VIEW> implements BindableHeaderAdapterManager.Listener, Decoratable {

    private final BindableHeaderAdapterManager<DATA> manager = new BindableHeaderAdapterManager<>(this);

    private int sectionHeaderLayout;

    public BindableHeaderAdapter(@LayoutRes int itemLayout, @LayoutRes int sectionHeaderLayout) {
        super(itemLayout);
        this.sectionHeaderLayout = sectionHeaderLayout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeader(position)) {
            onBindSectionViewHolder((SectionViewHolder) holder, position);
        } else {
            onBindItemViewHolder((BindableViewHolder) holder, position);
        }
        ((BindableViewHolder) holder).setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the manager's item view type uses the base item layout. Any other type is a header,
        // whose layout must inflate to a TextView.
        if (manager.isItemViewType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(sectionHeaderLayout, parent, false);
            return new SectionViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(position);
    }

    public void addSectionHeader(CharSequence text) {
        manager.addSectionHeader(text.toString());
    }

    public void addSectionHeader(int sectionIndex, CharSequence text) {
        manager.addSectionHeader(sectionIndex, text.toString());
    }

    public void addItem(int sectionIndex, DATA item) {
        manager.addItem(sectionIndex, item);
    }

    public void addItems(int sectionIndex, List<DATA> item) {
        manager.addItems(sectionIndex, item);
    }

    public void setItems(int sectionIndex, List<DATA> items) {
        manager.setItems(sectionIndex, items);
    }

    protected void onBindItemViewHolder(BindableViewHolder<DATA, VIEW> holder, int position) {
        // The manager turns the adapter position into a section and an index within that section.
        holder.bindObject(manager.getItem(position));
    }

    protected void onBindSectionViewHolder(SectionViewHolder holder, int position) {
        holder.bindObject(manager.getSectionHeaderText(position));
    }

    public int getHeaderPosition(int headerIndex) {
        return manager.getHeaderPosition(headerIndex);
    }

    @Override
    public int getItemCount() {
        // Counts visible headers plus all items; the base dataset is not used.
        return manager.getItemCount();
    }

    public boolean isSectionHeader(int position) {
        return manager.isSectionHeader(position);
    }

    public int getItemSection(int position) {
        return manager.getItemSection(position);
    }

    @Override
    public boolean shouldDecorate(int position) {
        // False for a header and for the row just before each header, so a decoration can skip the
        // separators around headers.
        return manager.shouldDecorate(position);
    }

    @Override
    public void clear() {
        // Removes every section as well as every item, so addSectionHeader must be called again
        // before items can be added.
        manager.clear();
    }

    private class SectionViewHolder extends BindableViewHolder {

        private TextView text;

        public SectionViewHolder(TextView text) {
            super(text);
            this.text = text;
        }

        public void bindObject(CharSequence data) {
            text.setText(data);
        }
    }
}
