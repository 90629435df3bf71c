/*
 * Joins any number of sections into one ListView adapter. A position is mapped to its section and
 * to an index inside it by walking the sections in order. getView, getItemViewType and isEnabled
 * each resolve the position that way and then call the section through a generic helper.
 * addSection and clear do not notify, so callers call notifyDataSetChanged afterwards.
 */
package com.sydato.android.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections laid end to end; each section makes and fills the views of its own
 * rows. The rows are decided by whoever fills the sections, so the filter an auto-complete view
 * asks for keeps every row as it is.
 *
 * @param <V> the type of the rows' items
 */
public class SectionAdapter<V> extends BaseAdapter implements Filterable {

    /**
     * View types that sections may use, from 0 up to this number, excluded.
     */
    public static final int VIEW_TYPE_COUNT = 8;

    /**
     * The rows of a section.
     */
    public interface SectionData<V> {
        int getCount();

        V getItem(int position);
    }

    public interface Section<V> extends SectionData<V> {
        View createView(ViewGroup parent);

        void bindView(View view, V item);

        /**
         * The view type of the item's row, below {@link #VIEW_TYPE_COUNT}; rows of one type must
         * be made by sections that make the same views.
         */
        int getType(V item);

        boolean isEnabled(V item);
    }

    /**
     * A row: the section it belongs to and its item there.
     */
    public static class SectionItem<V> {
        private final Section<? extends V> section;
        private final V item;

        SectionItem(Section<? extends V> section, V item) {
            this.section = section;
            this.item = item;
        }

        public Section<? extends V> getSection() {
            return section;
        }

        public V getItem() {
            return item;
        }
    }

    private final List<Section<? extends V>> sections = new ArrayList<>();

    /**
     * The constraint is ignored. performFiltering reports the current row count and publishResults
     * only redraws, so typing in an auto-complete view never hides a row.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public void addSection(Section<? extends V> section) {
        sections.add(section);
    }

    public void clear() {
        sections.clear();
    }

    @Override
    public int getCount() {
        // Summed on every call, at the cost of one getCount per section.
        int count = 0;
        for (Section<? extends V> section : sections) {
            count += section.getCount();
        }
        return count;
    }

    public SectionItem<V> getSectionItem(int position) {
        // Example: with sections of 3, 0 and 2 rows, position 4 leaves offset 1 after the first
        // section, passes over the empty one, and gives item 1 of the third. Position 5 runs past
        // them all and throws.
        int offset = position;
        for (Section<? extends V> section : sections) {
            int count = section.getCount();
            if (offset < count) {
                return new SectionItem<V>(section, section.getItem(offset));
            }
            offset -= count;
        }
        throw new IndexOutOfBoundsException("No row at " + position + " of " + getCount());
    }

    @Override
    public V getItem(int position) {
        return getSectionItem(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        // Positions, not item ids, so after the sections change an id points at whatever row now
        // has that position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(getSectionItem(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False, so the list asks isEnabled for each row and each section decides for its own
        // items.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return isEnabled(getSectionItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionItem<V> sectionItem = getSectionItem(position);
        // A recycled view comes from a row of the same view type, possibly from another section,
        // and is bound by this row's section.
        View view = convertView != null ? convertView : sectionItem.getSection().createView(parent);
        bind(sectionItem, view);
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /*
     * The section's item type is only known inside the section, so the calls go through these
     * helpers, which capture it.
     */

    @SuppressWarnings("unchecked")
    private static <T> int getType(SectionItem<?> sectionItem) {
        // The cast holds because the item was taken from this same section in getSectionItem.
        Section<T> section = (Section<T>) sectionItem.getSection();
        return section.getType((T) sectionItem.getItem());
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean isEnabled(SectionItem<?> sectionItem) {
        Section<T> section = (Section<T>) sectionItem.getSection();
        return section.isEnabled((T) sectionItem.getItem());
    }

    @SuppressWarnings("unchecked")
    private static <T> void bind(SectionItem<?> sectionItem, View view) {
        Section<T> section = (Section<T>) sectionItem.getSection();
        section.bindView(view, (T) sectionItem.getItem());
    }
}
