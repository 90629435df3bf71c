/* Stand-in for the messaging SDK's com.layer.sdk.query.SortDescriptor: orders query results by one property. */
package com.layer.sdk.query;

import java.util.Comparator;

public class SortDescriptor {

    public enum Order {
        ASCENDING,
        DESCENDING
    }

    private final Enum<?> property;
    private final Order order;

    public SortDescriptor(Enum<?> property, Order order) {
        if (property == null || order == null) {
            throw new IllegalArgumentException("property and order are required");
        }
        this.property = property;
        this.order = order;
    }

    /**
     * Compares the property values, which must be Comparable with each other; nulls come first
     * in ascending order.
     */
    public Comparator<Queryable> comparator() {
        return new Comparator<Queryable>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Queryable a, Queryable b) {
                Object va = a.getPropertyValue(property);
                Object vb = b.getPropertyValue(property);
                int result;
                if (va == null || vb == null) {
                    result = va == null ? (vb == null ? 0 : -1) : 1;
                } else {
                    result = ((Comparable) va).compareTo(vb);
                }
                return order == Order.ASCENDING ? result : -result;
            }
        };
    }
}
