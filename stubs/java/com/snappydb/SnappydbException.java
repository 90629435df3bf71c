/* Stand-in for com.snappydb.SnappydbException (SnappyDB is not served): the checked failure of every key-value store call. */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
