/*
 * Unchecked error whose message names the layout, the class it inflated and the class expected.
 */
package com.sydato.bindableadapter.exception;

public class LayoutWrongTypeException extends RuntimeException {

    public LayoutWrongTypeException(String layoutName, String expectedClass, String actualClass) {
        super("Layout " + layoutName + " inflates " + actualClass + ", expected " + expectedClass);
    }
}
