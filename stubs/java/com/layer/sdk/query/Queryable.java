/* Part of the stand-in for the messaging SDK's query package (com.layer.sdk.query): an object whose properties a Query can read. */
package com.layer.sdk.query;

public interface Queryable {

    /**
     * The value of one of the object's own Property constants, or null for a property it does
     * not have.
     */
    Object getPropertyValue(Enum<?> property);
}
