/*
 * Unchecked error whose message names the data type that already has a delegate.
 */
package com.sydato.bindableadapter.exception;

public class DelegateDataTypeConflictException extends RuntimeException {

    public DelegateDataTypeConflictException(String dataClass) {
        super("A delegate for data type " + dataClass + " is already registered");
    }
}
