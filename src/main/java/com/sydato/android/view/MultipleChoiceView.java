/*
 * Builds a sectioned list of titled groups on a SectionAdapter and forwards item clicks to the
 * group's ContentData. Each addSection adds a one-row header section and a content section that
 * draws each item's title and optional subtitle. A click maps its position back to the section
 * item and hands that item to the section's click callback. attach connects the same adapter and
 * click handler to a list or an autocomplete field.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.view.adapter.SectionAdapter;

public class MultipleChoiceView<V extends MultipleChoiceView.Item> {

    /**
     * Returned by getType so the adapter can tell header rows from content rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    public interface Item {
        String getTitle();

        String getSubtitle();

        boolean hasSubtitle();

    }

    public interface ClickListener<V> {
        void onItemClick(V item);
    }

    public interface ContentData<V> extends ClickListener<V>, SectionAdapter.SectionData<V> {

    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MultipleChoiceView.this.onItemClick(position);
        }
    };

    /**
     * Field initializers run before the constructor body, so the adapter and click listener are
     * ready once construction finishes.
     */
    private SectionAdapter<V> adapter = new SectionAdapter<>();
    private final LayoutInflater inflater;

    public void attach(AdapterView view) {
        view.setAdapter(adapter);
        view.setOnItemClickListener(itemClickListener);
    }

    public void attach(AutoCompleteTextView view) {
        view.setAdapter(adapter);
        view.setOnItemClickListener(itemClickListener);
    }

    public void addSection(String header, ContentData<? extends V> contentData) {
        // Adding the header first keeps each title directly above its items.
        adapter.addSection(new HeaderSection(header));
        adapter.addSection(new ContentSection<>(contentData));
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        adapter.clear();

        adapter.notifyDataSetChanged();
        // After clearing, both notifications tell attached views that the data changed and the old
        // rows are no longer valid.
        adapter.notifyDataSetInvalidated();
    }

    public MultipleChoiceView(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    private void onItemClick(int position) {
        SectionAdapter.SectionItem<V> sectionItem = adapter.getSectionItem(position);
        // The cast assumes the clicked row is a content row; header rows report themselves
        // disabled.
        ContentSection<V> contentSection = ((ContentSection<V>) sectionItem.getSection());
        contentSection.onItemClick(sectionItem.getItem());
    }

    /**
     * Adapts ContentData to a section: count, items and clicks pass straight through, and every
     * row is enabled and of the content type.
     */
    private class ContentSection<T extends V> implements SectionAdapter.Section<T> {

        private final ContentData<T> contentData;

        public ContentSection(ContentData<T> contentData) {
            this.contentData = contentData;
        }

        @Override
        public View createView(ViewGroup parent) {
            View view = MultipleChoiceView.this.inflater.inflate(com.sydato.android.R.layout.item_map_search, parent, false);
            // The holder stores itself as the view's tag, which bindView reads back.
            new TitleSubtitleView(view);
            return view;
        }

        @Override
        public void bindView(View view, T item) {
            TitleSubtitleView titleSubtitleView = (TitleSubtitleView) view.getTag();
            titleSubtitleView.titleView.setText(item.getTitle());

            // Visibility is set on every bind, so a reused row never keeps a stale subtitle; rows
            // without one hide it with GONE so it takes no space.
            if (item.hasSubtitle()) {
                titleSubtitleView.subtitleView.setVisibility(View.VISIBLE);
                titleSubtitleView.subtitleView.setText(item.getSubtitle());
            } else {
                titleSubtitleView.subtitleView.setVisibility(View.GONE);
            }
        }

        public void onItemClick(T value) {
            this.contentData.onItemClick(value);
        }

        @Override
        public int getCount() {
            return this.contentData.getCount();
        }

        @Override
        public T getItem(int position) {
            return this.contentData.getItem(position);
        }

        @Override
        public int getType(T value) {
            return MultipleChoiceView.TYPE_CONTENT;
        }

        @Override
        public boolean isEnabled(T value) {
            return true;
        }

    }

    /**
     * A single disabled row showing the section title; it has no item, so getItem returns null.
     */
    private class HeaderSection implements SectionAdapter.Section {

        private final String title;

        private HeaderSection(String title) {
            this.title = title;
        }

        @Override
        public View createView(ViewGroup parent) {
            View view = MultipleChoiceView.this.inflater.inflate(com.sydato.android.R.layout.item_map_search_header, parent, false);
            new TitleView(view);
            return view;
        }

        @Override
        public void bindView(View view, Object value) {
            TitleView titleView = (TitleView) view.getTag();
            titleView.titleView.setText(title);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getType(Object value) {
            return MultipleChoiceView.TYPE_HEADER;
        }

        @Override
        public boolean isEnabled(Object value) {
            return false;
        }

    }

    /**
     * Holder that finds the title text view and stores itself as the view's tag for binding.
     */
    private class TitleView {
        protected final TextView titleView;

        protected TitleView(View view) {
            this.titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(this);
        }
    }

    private class TitleSubtitleView extends TitleView {
        private final TextView subtitleView;

        protected TitleSubtitleView(View view) {
            super(view);
            this.subtitleView = (TextView) view.findViewById(com.sydato.android.R.id.subtitle);
        }
    }

}
