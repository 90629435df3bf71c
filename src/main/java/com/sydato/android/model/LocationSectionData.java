/*
 * Holds the row data and click event of a search-result section that lists locations. Item carries
 * the location id along with the text a MultipleChoiceView row shows, and ItemClick wraps the
 * clicked Item so a listener gets the whole row, id included.
 */
package com.sydato.android.model;

import com.sydato.android.view.MultipleChoiceView;

/**
 * The location section of the map search results. Clicking one of its rows posts an {@link ItemClick}
 * on the event bus, upon which the map container drops a pin for that location.
 */
public class LocationSectionData {

    /**
     * One location row: its id, and the title and subtitle shown.
     */
    public static class Item implements MultipleChoiceView.Item {
        private final int locationId;
        private final String title;
        private final String subtitle;

        public Item(int locationId, String title, String subtitle) {
            this.locationId = locationId;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getLocationId() {
            return locationId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public boolean hasSubtitle() {
            // A null subtitle and an empty one both count as absent, so the row can drop its
            // subtitle line in either case.
            return subtitle != null && !subtitle.isEmpty();
        }
    }

    /**
     * Posted when a row of this section is clicked.
     */
    public static class ItemClick {
        public final Item item;

        public ItemClick(Item item) {
            this.item = item;
        }
    }
}
