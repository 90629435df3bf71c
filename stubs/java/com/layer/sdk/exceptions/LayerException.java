/* Stand-in for the messaging SDK's com.layer.sdk.exceptions.LayerException: the error raised or reported by the local messaging client. */
package com.layer.sdk.exceptions;

public class LayerException extends RuntimeException {

    public LayerException(String message) {
        super(message);
    }

    public LayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
