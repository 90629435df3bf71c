/* Stand-in for the messaging SDK's com.layer.sdk.query.Predicate: a property test used to filter query results. */
package com.layer.sdk.query;

public class Predicate {

    /**
     * Only equality tests exist in this stub, while the Layer SDK's Operator also offers ordering
     * tests such as LESS_THAN.
     */
    public enum Operator {
        EQUAL_TO,
        NOT_EQUAL_TO
    }

    private final Enum<?> property;
    private final Operator operator;
    private final Object value;

    public Predicate(Enum<?> property, Operator operator, Object value) {
        if (property == null || operator == null) {
            throw new IllegalArgumentException("property and operator are required");
        }
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public boolean evaluate(Queryable item) {
        Object actual = item.getPropertyValue(property);
        boolean equal = actual == null ? value == null : actual.equals(value);
        return operator == Operator.EQUAL_TO ? equal : !equal;
    }
}
