/*
 * Unchecked error about a layout resource id already taken; the message shows the id as a raw
 * number.
 */
package com.sydato.bindableadapter.exception;

public class DelegateLayoutResourceConflictException extends RuntimeException {

    public DelegateLayoutResourceConflictException(int layoutResource) {
        super("A delegate for layout resource " + layoutResource + " is already registered");
    }
}
