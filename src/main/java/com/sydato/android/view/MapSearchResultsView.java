/*
 * Runs the search for a map search field and turns each result set into a section of a
 * MultipleChoiceView attached to that field. Subclasses only choose the three queries. search()
 * runs them in a fixed order: locations, then sessions (when a current guide exists), then one
 * query per poi category found in the guide's menu. Each cursor is read fully into a list and
 * closed before its section is added. Sections with no rows are skipped.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a map search: the locations, the sessions and, per poi category of the guide's menu,
 * the pois whose names match the text, each under its header. Only places of this search's kind of
 * map are listed. Picking a row posts its ItemClick on the event bus.
 */
public abstract class MapSearchResultsView implements BaseMapSearchView.SearchResults {

    private final GuideDatabase database;
    private final Context context;
    /**
     * Holds the sections of the latest search only; every search starts by clearing it.
     */
    private final MultipleChoiceView<MultipleChoiceView.Item> choices;

    protected MapSearchResultsView(GuideDatabase database, Context context) {
        this.database = database;
        this.context = context;
        this.choices = new MultipleChoiceView<>(context);
    }

    protected abstract Cursor queryLocations(GuideDatabase database, String text);

    protected abstract Cursor queryEvents(GuideDatabase database, String text, Guide guide);

    protected abstract Cursor queryPois(GuideDatabase database, String text, long categoryId);

    @Override
    public void attach(AutoCompleteTextView view) {
        choices.attach(view);
    }

    @Override
    public void search(String text) {
        // The choices are cleared before the empty check, so clearing the text also removes the
        // previous rows.
        choices.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final List<LocationSectionData.Item> locations = readLocations(queryLocations(database, text));
        if (!locations.isEmpty()) {
            choices.addSection(context.getString(R.string.LOCATIONS), new Data<LocationSectionData.Item>(locations) {
                @Override
                public void onItemClick(LocationSectionData.Item item) {
                    EventBus.getDefault().post(new LocationSectionData.ItemClick(item));
                }
            });
        }

        // Sessions are searched only while a current guide is set; otherwise no sessions section
        // appears.
        Guide guide = GlobalsUtil.GUIDE;
        if (guide != null) {
            final List<EventSectionData.Item> events = readEvents(queryEvents(database, text, guide));
            if (!events.isEmpty()) {
                choices.addSection(context.getString(R.string.SESSIONS), new Data<EventSectionData.Item>(events) {
                    @Override
                    public void onItemClick(EventSectionData.Item item) {
                        EventBus.getDefault().post(new EventSectionData.ItemClick(item));
                    }
                });
            }
        }

        // The menu is reloaded and each category queried again on every search, so n categories
        // mean n extra queries for each text.
        for (GuideMenuItem category : getPoiCategories()) {
            long categoryId = getCategoryId(category);
            final List<PoiSectionData.Item> pois = readPois(queryPois(database, text, categoryId));
            if (!pois.isEmpty()) {
                // The section header is the menu item's own name, not a string resource.
                choices.addSection(category.getName(), new Data<PoiSectionData.Item>(pois) {
                    @Override
                    public void onItemClick(PoiSectionData.Item item) {
                        EventBus.getDefault().post(new PoiSectionData.ItemClick(item));
                    }
                });
            }
        }
    }

    /**
     * The guide's menu items opening a poi category, in menu order.
     */
    private List<GuideMenuItem> getPoiCategories() {
        List<GuideMenuItem> categories = new ArrayList<>();
        // Menu items are kept in the order loadAll returns them; only those with a category id of
        // zero or more are kept.
        for (GuideMenuItem item : database.getSession().getGuideMenuItemDao().loadAll()) {
            if (getCategoryId(item) >= 0) {
                categories.add(item);
            }
        }
        return categories;
    }

    /**
     * The "category" parameter of the item's url, or -1 when it has none.
     */
    private static long getCategoryId(GuideMenuItem item) {
        if (TextUtils.isEmpty(item.getUrl())) {
            return -1;
        }
        try {
            // For example, "?category=12" gives 12, "?category=abc" fails to parse and gives -1,
            // and a url with no such parameter gives -1.
            String category = Uri.parse(item.getUrl()).getQueryParameter("category");
            return category != null ? Long.parseLong(category) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static List<LocationSectionData.Item> readLocations(Cursor cursor) {
        List<LocationSectionData.Item> items = new ArrayList<>();
        // A null cursor yields an empty list, so that section is skipped.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                // Locations are read from the "_id" and "lname" columns, while events and pois use
                // "id" and "name"; the queries must return those names.
                items.add(new LocationSectionData.Item(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("lname")), null));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return items;
    }

    private static List<EventSectionData.Item> readEvents(Cursor cursor) {
        List<EventSectionData.Item> items = new ArrayList<>();
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new EventSectionData.Item(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")), null));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static List<PoiSectionData.Item> readPois(Cursor cursor) {
        List<PoiSectionData.Item> items = new ArrayList<>();
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new PoiSectionData.Item(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")), null));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * A section's rows, read once per search.
     */
    private abstract static class Data<V extends MultipleChoiceView.Item> implements MultipleChoiceView.ContentData<V> {

        /**
         * Holds the list built in search itself; nothing else refers to it afterwards.
         */
        private final List<V> items;

        Data(List<V> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public V getItem(int position) {
            return items.get(position);
        }
    }
}
