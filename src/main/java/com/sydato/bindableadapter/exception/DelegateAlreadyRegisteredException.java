/*
 * Unchecked error whose message names both the data class and the view class of the duplicate
 * delegate.
 */
package com.sydato.bindableadapter.exception;

public class DelegateAlreadyRegisteredException extends RuntimeException {

    public DelegateAlreadyRegisteredException(String dataClass, String viewClass) {
        super("Delegate for " + dataClass + " and " + viewClass + " is already registered");
    }
}
