/*
 * Unchecked error whose message names the data type with no delegate.
 */
package com.sydato.bindableadapter.exception;

public class DelegateNotFoundException extends RuntimeException {

    public DelegateNotFoundException(String dataClass) {
        super("No delegate registered for data type " + dataClass);
    }
}
