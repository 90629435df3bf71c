/*
 * Groups the row type and the click event of the map search's event section; Item feeds
 * MultipleChoiceView, and ItemClick carries the clicked Item to subscribers.
 */
package com.sydato.android.model;

import com.sydato.android.view.MultipleChoiceView;

/**
 * The event section of the map search results. Clicking one of its rows posts an {@link ItemClick}
 * on the event bus, upon which the map container drops a pin for that event.
 */
public class EventSectionData {

    /**
     * One event row: its id, and the title and subtitle shown.
     */
    public static class Item implements MultipleChoiceView.Item {
        /**
         * Public so that a receiver of ItemClick can read which event was chosen.
         */
        public final int eventId;
        private final String title;
        private final String subtitle;

        public Item(int eventId, String title, String subtitle) {
            this.eventId = eventId;
            this.title = title;
            this.subtitle = subtitle;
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
            // Null and "" both count as no subtitle.
            return subtitle != null && !subtitle.isEmpty();
        }
    }

    /**
     * Posted when a row of this section is clicked.
     */
    public static class ItemClick {
        /**
         * The same Item object that was clicked; the constructor stores the reference, not a copy.
         */
        public final Item item;

        public ItemClick(Item item) {
            this.item = item;
        }
    }
}
