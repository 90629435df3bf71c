/*
 * Provides the HeaderSpinner of map items, each wrapping one GuideMap and named after it. Equality
 * and hashing use the map's id alone, so an item built from a freshly loaded copy of a map matches
 * the one already in the spinner.
 */
package com.sydato.android.view;

import android.view.View;

import com.sydato.persistence.guide.GuideMap;

/**
 * The spinner choosing which of the guide's maps is shown.
 */
public class MapSpinner extends HeaderSpinner<MapSpinner.MapSpinnerItem> {

    /**
     * One map of the spinner. Items are equal when they are the same map, so a map loaded anew
     * still finds its row.
     */
    public static class MapSpinnerItem implements HeaderSpinner.Item {

        private final GuideMap map;

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        public GuideMap getMap() {
            return map;
        }

        @Override
        public String getName() {
            return map.getName();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MapSpinnerItem)) {
                return false;
            }
            Long id = map.getId();
            Long otherId = ((MapSpinnerItem) o).map.getId();
            // A map with a null id is equal only to its own item (through the identity check),
            // never to another item, even one whose id is also null.
            return id != null && id.equals(otherId);
        }

        @Override
        public int hashCode() {
            // Null ids hash to 0, which stays consistent with equals because such items are never
            // equal to one another.
            return map.getId() != null ? map.getId().hashCode() : 0;
        }
    }

    public MapSpinner(View container) {
        super(container);
    }
}
